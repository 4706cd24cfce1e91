/*
 * Feeds a ListView with one news article followed by its comments, all kept in a single FeedItem
 * list where the article is expected at index 0. addArticle and addComment fill that list, and
 * getView picks the layout by position alone. Row 0 becomes the article view, with headline,
 * optional picture, an ad slot and an HTML body in a WebView. Every later row becomes a comment
 * with author, time, text and avatar. Rows are recycled through a ViewHolder stored as the view
 * tag, and because neither add method notifies observers, refreshing the list is left to the
 * caller.
 */
package br.com.lanbelix.fyt.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.ads.TerraFutebolAds;
import br.com.lanbelix.fyt.android.model.Article;
import br.com.lanbelix.fyt.android.model.Comment;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.ui.TFTextView;
import br.com.lanbelix.fyt.android.ui.UITeam;

import java.util.ArrayList;
import java.util.Locale;

public class NewsDetailAdapter extends BaseAdapter
{
  /**
   * View type constants must stay within 0 to getViewTypeCount() minus 1, because ListView uses
   * them as recycling indexes; that is why TYPE_MAX_COUNT is the last type plus one.
   */
  private static final int TYPE_ARTICLE = 0;
  private static final int TYPE_COMMENT = 1;

  private static final int TYPE_MAX_COUNT = TYPE_COMMENT + 1;

  private Resources resources;
  private Context context;
  private ArrayList<FeedItem> data;
  private LayoutInflater inflater;
  private TerraFutebolApplication application;
  private String country;

  public NewsDetailAdapter(Context context)
  {
    this.country = "";
    this.data = new ArrayList<FeedItem>();
    this.resources = context.getResources();
    this.context = context;
    // The context must be an Activity whose application is a TerraFutebolApplication, otherwise
    // these casts throw ClassCastException.
    this.application = (TerraFutebolApplication) ((Activity) context).getApplication();
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
  
  /**
   * Add article
   */
  public void addArticle(FeedItem newItem, String _country)
  {
    // Items of any other type are silently ignored. An article already at index 0 is replaced, so
    // repeated calls keep a single article; otherwise it is appended, which only puts it at index
    // 0 when the list is still empty.
    if (newItem.type.equals("ARTICLE"))
    {
      if (!this.data.isEmpty() && this.data.get(0).type.equals("ARTICLE"))
        this.data.set(0, newItem);
      else
        this.data.add(newItem);

      this.country = _country;
    }
  }

  /**
   * Add comment
   */
  public boolean addComment(FeedItem newItem, int pos)
  {
    boolean hasAdd = false;
    // Non-comment items are ignored and false is returned. A pos at or past the end appends;
    // otherwise the comment is inserted before the item at pos unless that item has the same id,
    // and only that one position is checked. Example: with [article, c1, c2], pos 3 appends and
    // returns true, while pos 1 with c1's id returns false.
    if (newItem.type.equals("COMMENT"))
    {
      if (pos >= this.data.size())
      {
        this.data.add(newItem);
        hasAdd = true;
      }
      else
      {
        FeedItem item = this.data.get(pos);
        if (!item.id.equals(newItem.id))
        {
          this.data.add(pos, newItem); 
          hasAdd = true;
        }
      }
    }
    return hasAdd;
  }

  @Override
  public int getItemViewType(int position)
  {
    // The type depends only on position, not on the item's type field, so row 0 is always built
    // and bound as an article.
    return (position==0) ? TYPE_ARTICLE : TYPE_COMMENT;
  }

  @Override
  public int getViewTypeCount() 
  {
    return TYPE_MAX_COUNT;
  }

  @Override
  public boolean isEnabled(int position)
  {
    // The article row cannot be clicked; every comment row can.
    return position != 0;
  }

  @Override
  public int getCount()
  {
    return this.data != null ? this.data.size() : 0;
  }

  @Override
  public FeedItem getItem(int position)
  {
    return this.data != null ? this.data.get(position) : null;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    int type = getItemViewType(position);

    ViewHolder holder;
    // A new row is built only when ListView has nothing to recycle; with two declared view types,
    // a recycled convertView always comes from a row of the same type and its tag holds a matching
    // ViewHolder.
    if (convertView == null)
    {
      holder = new ViewHolder();
      switch (type)
      {
        case TYPE_ARTICLE:
          convertView = (LinearLayout) this.inflater.inflate(R.layout.news_article_item, null);
          holder.title           = (TextView) convertView.findViewById(R.id.title);
          holder.title.setTextColor(this.application.getPrimaryColor());
          holder.pictureArea     = (FrameLayout) convertView.findViewById(R.id.picture_area);
          holder.image           = (ImageView) convertView.findViewById(R.id.picture);
          holder.loadingImage    = (ProgressBar) convertView.findViewById(R.id.loading);
          holder.corpoNoticia    = (WebView) convertView.findViewById(R.id.news_detail);
          FrameLayout adplace    = (FrameLayout) convertView.findViewById(R.id.adplace);
          // The ad view is added once per inflated article row, for the selected team's name;
          // recycled article rows keep the ad they already hold.
          adplace.addView(TerraFutebolAds.getView(this.context, ((TerraFutebolApplication)((Activity)this.context).getApplication()).get_team_selected().team_name));
        break;
        case TYPE_COMMENT:
          convertView = (LinearLayout) this.inflater.inflate(R.layout.news_comment_item, null);
          holder.comment         = (TextView) convertView.findViewById(R.id.mensagem);
          holder.repliesCounter  = (TextView) convertView.findViewById(R.id.replies_counter);
          holder.comment_box     = (LinearLayout) convertView.findViewById(R.id.ll_comment_info);
        break;
      }
      // The team-based background selector and the icon and name colours are applied only at
      // inflation, so rows recycled after the selected team changes keep the earlier styling.
      convertView.setBackgroundDrawable(UITeam.getMenuItemSelector(application.myTeams[application.getTeamSelected()]));
      holder.icon            = (TFTextView) convertView.findViewById(R.id.icon);
      holder.icon.setTextColor(this.application.getPrimaryColor());
      holder.name            = (TextView) convertView.findViewById(R.id.name);
      holder.name.setTextColor(this.application.getPrimaryColor());
      holder.datetime        = (TextView) convertView.findViewById(R.id.datetime);
      holder.avatarArea      = (FrameLayout) convertView.findViewById(R.id.avatar_area);
      holder.avatar          = (ImageView) convertView.findViewById(R.id.avatar);
      holder.loadingAvatar   = (ProgressBar) convertView.findViewById(R.id.avatar_loading);
      convertView.setTag(holder);
    }
    else
      holder = (ViewHolder) convertView.getTag();

    switch (type)
    {
      case TYPE_ARTICLE:
        // The item at position 0 is cast to Article; a comment stored there would throw
        // ClassCastException.
        Article article      = (Article)this.data.get(position).item;
        final Activity activity         = (Activity)this.context;

        holder.icon.setText(this.resources.getString(R.string.news));
        holder.name.setText(this.resources.getString(R.string.app_name));
        // feed_datetime receives the day, month, hour and minute as four separately formatted
        // strings in the default locale.
        holder.datetime.setText(this.resources.getString(R.string.feed_datetime,
                                                         article.getPublishedFormattedDate("dd",Locale.getDefault()),
                                                         article.getPublishedFormattedDate("MM",Locale.getDefault()),
                                                         article.getPublishedFormattedDate("HH",Locale.getDefault()),
                                                         article.getPublishedFormattedDate("mm",Locale.getDefault())));
        holder.title.setText(article.headline);

        // The picture area shows only when image is non-null, non-empty and not the literal text
        // null; the image address is appended as the src parameter of a fixed image-service URL
        // and handed to the application's downloader with the ImageView and its spinner. Hiding
        // the area otherwise keeps a recycled row from showing an old picture.
        if (article.image!= null && !"".equals(article.image) && !"null".equals(article.image))
        {
            String recortador = "http://p1.images.example/image/get?o=cv&w=800&src="+article.image;
          this.application.downloader.download((Activity)this.context, recortador, holder.image, holder.loadingImage);
          holder.pictureArea.setVisibility(View.VISIBLE);
        }
        else
        {
          holder.pictureArea.setVisibility(View.GONE);
        }
        // The article row always shows the bundled app icon as its avatar, so the avatar spinner
        // is hidden rather than left for a download.
        holder.avatar.setImageDrawable(this.resources.getDrawable(R.drawable.terra_icon));
        holder.avatar.setVisibility(View.VISIBLE);
        holder.loadingAvatar.setVisibility(View.GONE);
        
        // The WebView is reconfigured and reloaded on every bind, including recycled rows, so its
        // clients and content always match the current article.
        holder.corpoNoticia.getSettings().setJavaScriptEnabled(true);
        holder.corpoNoticia.setWebChromeClient(new WebChromeClient(){
            // Any progress report while loading turns the WebView's parent white.
            public void onProgressChanged(WebView view, int progress) {
                    ((View)view.getParent()).setBackgroundColor(Color.WHITE);
            }
        });
        holder.corpoNoticia.setWebViewClient(new WebViewClient(){
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	// vou simplesmente esquecer isso aqui...
            	// mas dá pra dar log aqui ok
            }

            // Every link tapped in the body is sent to an external ACTION_VIEW intent, and
            // returning true stops the WebView from navigating. If startActivity throws, for
            // example ActivityNotFoundException when no app handles the URL, returning false lets
            // the WebView load the link itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	boolean urlOk = false;
            	try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                urlOk = true;
            	}catch (Exception e) { }
                return urlOk;
            }
        });
        holder.corpoNoticia.getSettings().setDefaultTextEncodingName("utf-8");
        // A null base URL with explicit utf-8 encoding renders the body HTML exactly as stored in
        // the article.
        holder.corpoNoticia.loadDataWithBaseURL(null, article.body, "text/html", "utf-8", null);
        break;
      case TYPE_COMMENT:
        Comment comment       = (Comment)this.data.get(position).item;

        holder.icon.setText(this.resources.getString(R.string.comments));
        holder.name.setText(comment.fullname);
        holder.datetime.setText(this.resources.getString(R.string.feed_datetime,
                                                        comment.getPublishedFormattedDate("dd",Locale.getDefault()),
                                                        comment.getPublishedFormattedDate("MM",Locale.getDefault()),
                                                        comment.getPublishedFormattedDate("HH",Locale.getDefault()),
                                                        comment.getPublishedFormattedDate("mm",Locale.getDefault())));
        holder.comment.setText(comment.text);
        // Only a null imageProfile falls back to the bundled contact picture; any other value,
        // even an empty string, goes to the downloader.
        if (comment.imageProfile != null)
        {
          TerraFutebolApplication app = (TerraFutebolApplication) ((Activity)this.context).getApplication();
          app.downloader.download((Activity) this.context, comment.imageProfile, holder.avatar, holder.loadingAvatar);
        }
        else
        {
          holder.avatar.setImageDrawable(this.resources.getDrawable(R.drawable.ic_contact_picture));
          holder.avatar.setVisibility(View.VISIBLE);
          holder.loadingAvatar.setVisibility(View.GONE);
        }
        holder.comment_box.setBackgroundDrawable(null);
      break;
    }

    return convertView;
  }

  /**
   * Caches the child views of one row. Article rows fill the title, picture and WebView fields,
   * comment rows fill the comment fields, and both fill the shared header fields looked up after
   * the type switch.
   */
  private static class ViewHolder
  {
    TFTextView icon;
    TextView name;
    TextView datetime;
    FrameLayout pictureArea;
    FrameLayout avatarArea;
    ImageView image;
    ImageView avatar;
    ProgressBar loadingImage;
    ProgressBar loadingAvatar;
    TextView title;
    TextView comment;
    WebView corpoNoticia;
    TextView commentCount;
    LinearLayout comment_box;
    Button commentHint;
    TextView repliesCounter;
    LinearLayout comment_bottombar;
  }
}
