/*
 * Backs a comment thread list: position 0 holds the main comment and later positions hold replies.
 * getView picks the comment or reply layout by item type, recycles rows through a ViewHolder, and
 * fills name, text and a formatted date. For the comment row it also hands the comment's
 * identifiers and reply count to the reply fragment in the hosting activity. Each avatar comes
 * from the application's image downloader, or a default picture when the comment has none. The
 * comment row at position 0 is not selectable.
 */
package br.com.lanbelix.fyt.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.fragments.TerraFutebolReplyCommentFragment;
import br.com.lanbelix.fyt.android.model.Comment;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.ui.UITeam;
import br.com.lanbelix.fyt.android.util.ImageDownloader;

import java.util.ArrayList;
import java.util.Locale;

public class CommentDetailAdapter extends BaseAdapter {

	/**
	 * View type values must run from 0 to getViewTypeCount() minus 1, which TYPE_MAX_COUNT keeps
	 * at 2.
	 */
	private static final int TYPE_COMMENT = 0;
	private static final int TYPE_REPLY = 1;
	private static final int TYPE_MAX_COUNT = TYPE_REPLY + 1;

	private ArrayList<FeedItem> data = new ArrayList<FeedItem>();
	private Context context;
	private LayoutInflater inflater;
	private Resources resources;
	private TerraFutebolApplication application;

	public CommentDetailAdapter(Context c) {

		resources = c.getResources();
		context = c;
		application = ((TerraFutebolApplication) ((Activity) context).getApplication());
		this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces whatever sits at index 0, or appends when the list is empty; if replies were added
	 * first, one of them is overwritten. Neither add method calls notifyDataSetChanged.
	 */
	public void addComment(final Comment f) {

		FeedItem fi = new FeedItem();
		fi.item = f;
		fi.type = "COMMENT";
		if (data.size() > 0)
			data.set(0, fi);
		else
			data.add(fi);
	}

	/**
	 * The type is forced to REPLY, so the check below never returns early. A pos at or past the
	 * end appends: with 3 items, pos 5 lands at index 3. Otherwise the reply is inserted at pos
	 * unless the item already there has the same id, and the result tells whether anything was
	 * added.
	 */
	public boolean addReply(final FeedItem f, int pos) {

		boolean retornoAdd = false;

		f.type = "REPLY";
		if (!f.type.equals("REPLY"))
			return retornoAdd;

		if (pos >= data.size()) {
			data.add(f);
			retornoAdd = true;
		} else {
			FeedItem fi = data.get(pos);
			if (!fi.id.equals(f.id)) {
				data.add(pos, f);
				retornoAdd = true;
			}
		}

		return retornoAdd;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the exact string "REPLY" selects the reply layout; any other type, including
		// "COMMENT", uses the comment layout.
		return data.get(position).type.equals("REPLY") ? TYPE_REPLY : TYPE_COMMENT;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public boolean isEnabled(int position) {
		// Position 0 is the main comment, which is shown but not selectable.
		return position == 0 ? false : true;
	}

	@Override
	public int getCount() {

		return data != null ? data.size() : 0;
	}

	@Override
	public FeedItem getItem(int pos) {
		return data != null ? data.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View vw, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);

		// Only views present in the inflated layout are stored in the holder, so a comment row's
		// lineTopo stays null.
		if (vw == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_COMMENT:
				Team myTeam = application.myTeams[application.getTeamSelected()];
				vw = (LinearLayout) inflater.inflate(R.layout.comment_item, null);

				holder.name = (TextView) vw.findViewById(R.id.name);
				holder.comment = (TextView) vw.findViewById(R.id.comment_item_text);
				holder.datetime = (TextView) vw.findViewById(R.id.datetime);
				holder.avatar = (ImageView) vw.findViewById(R.id.avatar);
				holder.loadingAvatar = (ProgressBar) vw.findViewById(R.id.avatar_loading);
				break;

			case TYPE_REPLY:
				vw = (LinearLayout) inflater.inflate(R.layout.comment_reply_item, null);
				holder.comment = (TextView) vw.findViewById(R.id.mensagem);
				holder.name = (TextView) vw.findViewById(R.id.name);
				holder.datetime = (TextView) vw.findViewById(R.id.datetime);
				holder.avatar = (ImageView) vw.findViewById(R.id.avatar);
				holder.loadingAvatar = (ProgressBar) vw.findViewById(R.id.avatar_loading);
				holder.lineTopo = vw.findViewById(R.id.vw_line);
				break;
			}

			// Title colour and the selector background are applied only when a row is inflated;
			// recycled rows keep what they got then.
			holder.name.setTextColor(application.getTitleColor());
			vw.setBackgroundDrawable(UITeam.getMenuItemSelector(application.myTeams[application.getTeamSelected()]));
			vw.setTag(holder);
			vw.setTag(holder);
		} else {
			holder = (ViewHolder) vw.getTag();
		}

		// Every item's payload is cast to Comment, so replies must carry Comment objects as well.
		Comment item = (Comment) data.get(position).item;
		switch (type) {
		case TYPE_COMMENT:
			holder.name.setText(item.fullname);
			holder.comment.setText(Html.fromHtml(item.text));
			holder.datetime.setText(resources.getString(R.string.feed_datetime, item.getPublishedFormattedDate("dd", Locale.getDefault()), item
					.getPublishedFormattedDate("MM", Locale.getDefault()), item.getPublishedFormattedDate("HH", Locale.getDefault()), item.getPublishedFormattedDate("mm", Locale.getDefault())));

			//Seta atributos do comment reply
			FragmentActivity actCReply = ((FragmentActivity) context);
			// The context must be a FragmentActivity holding a TerraFutebolReplyCommentFragment at
			// comment_area2; it receives the comment's social, group, object and application ids
			// plus the reply count.
			TerraFutebolReplyCommentFragment fragContent = (TerraFutebolReplyCommentFragment) actCReply.getSupportFragmentManager().findFragmentById(R.id.comment_area2);
			fragContent.setReplyComment(item.socialId, item.groupPath, item.objectId, item.application);
			fragContent.setCount(item.replyCount);

			// The fragment is hidden when the comment's objectId differs from customData_objectId.
			if (!item.objectId.equals(item.customData_objectId)) {
				fragContent.setHidden();
			}
			break;

		case TYPE_REPLY:
			// Position 1 is the first reply, right under the comment, so its top separator line is
			// hidden; all later replies show it.
			if (position == 1) {
				holder.lineTopo.setVisibility(View.GONE);
			} else {
				holder.lineTopo.setVisibility(View.VISIBLE);
			}

			holder.name.setText(item.fullname);
			holder.datetime.setText(resources.getString(R.string.feed_datetime, item.getPublishedFormattedDate("dd", Locale.getDefault()), item
					.getPublishedFormattedDate("MM", Locale.getDefault()), item.getPublishedFormattedDate("HH", Locale.getDefault()), item.getPublishedFormattedDate("mm", Locale.getDefault())));
			// Reply text is set as plain text, while the main comment's text is parsed as HTML.
			holder.comment.setText(item.text);
			break;
		}

		// With a profile image, the application's downloader fills the avatar and its loading
		// indicator; without one, the default contact picture is shown and the indicator hidden.
		if (item.imageProfile != null) {
			ImageDownloader downloader = ((TerraFutebolApplication) ((Activity) context).getApplication()).downloader;
			downloader.download((Activity) context, item.imageProfile, holder.avatar, holder.loadingAvatar);
		} else {
			holder.avatar.setImageDrawable(resources.getDrawable(R.drawable.ic_contact_picture));
			holder.avatar.setVisibility(View.VISIBLE);
			holder.loadingAvatar.setVisibility(View.GONE);
		}

		return vw;
	}

	private static class ViewHolder {

		TextView name;
		TextView comment;
		TextView datetime;
		View lineTopo;
		ImageView avatar;
		ProgressBar loadingAvatar;
	}
}
