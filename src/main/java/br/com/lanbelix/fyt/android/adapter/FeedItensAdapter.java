/*
 * Supplies rows for a list of feed items, turning each FeedItem in the list _d into one of five
 * row layouts chosen by its type string. An optional LIVE block is kept at index 0. The insert,
 * live and update methods all check that slot before they touch the list, so positions given to
 * addItem(pos, ...) count from after it. getView inflates a layout for each row type and caches
 * its child views in a ViewHolder tag. It then fills them from the item's Article, Comment, Video,
 * Photo or Event payload and starts image downloads through the application's shared downloader.
 */
package br.com.lanbelix.fyt.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolJogoAoVivoActivity;
import br.com.lanbelix.fyt.android.ads.TerraFutebolAds;
import br.com.lanbelix.fyt.android.model.Article;
import br.com.lanbelix.fyt.android.model.Comment;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.ILiveGameTimeId;
import br.com.lanbelix.fyt.android.model.Photo;
import br.com.lanbelix.fyt.android.model.Video;
import br.com.lanbelix.fyt.android.ui.TFTextView;
import br.com.lanbelix.fyt.android.ui.UITeam;
import br.com.lanbelix.fyt.android.util.Abreviaturas;
import br.com.lanbelix.fyt.android.util.ImageDownloader;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Locale;

public class FeedItensAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * Backing list read by every method; it is public, so code outside the adapter can change it
	 * as well, and index 0 holds the LIVE block when one is present.
	 */
	public ArrayList<FeedItem> _d;

	Context context;
	TerraFutebolApplication application;

	Resources resources;

	/**
	 * When true, getView shows an ad slot on rows 5, 10, 15 and so on; it starts as false.
	 */
	public boolean _ads = false;

	/**
	 * These values are the view type indices handed to the list, so they must stay within 0 to
	 * getViewTypeCount()-1.
	 */
	private static final int TYPE_LIVE = 0;
	private static final int TYPE_ARTICLE = 1;
	private static final int TYPE_COMMENT = 2;
	private static final int TYPE_VIDEO = 3;
	private static final int TYPE_GALLERY = 4;
	/**
	 * getItemViewType maps TICKER items to TYPE_VIDEO, so this constant only sets the type count.
	 */
	private static final int TYPE_TICKER = 5;

	/**
	 * Six types are reported, one more than getItemViewType can return, and the count must stay
	 * above the largest index it returns.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_TICKER + 1;

	/**
	 * Matches the type string exactly and by case: "TICKER" shares the video layout, and any type
	 * not listed falls through to TYPE_COMMENT.
	 */
	@Override
	public int getItemViewType(int position) {
		FeedItem item = _d.get(position);

		if (item.type.equals("LIVE"))
			return TYPE_LIVE;
		else if (item.type.equals("ARTICLE"))
			return TYPE_ARTICLE;
		else if (item.type.equals("VIDEO") || item.type.equals("TICKER"))
			return TYPE_VIDEO;
		else if (item.type.equals("PHOTO"))
			return TYPE_GALLERY;
		else
			return TYPE_COMMENT;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	/**
	 * The context must be an Activity, because it is cast to reach the Application; a plain
	 * Context would throw ClassCastException.
	 */
	public FeedItensAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		application = (TerraFutebolApplication) ((Activity) context)
				.getApplication();
		resources = context.getResources();

		this.context = context;
		_d = new ArrayList<FeedItem>();
	}

	/**
	 * Inserts an item unless the item already at the target index has the same id, so inserting
	 * the same item at the same spot twice adds it once; an equal id at any other index is not
	 * checked. No notifyDataSetChanged is called here.
	 */
	public void addItem(final int pos, final FeedItem object) {

		FeedItem _live = null;

		if (_d.size() > 0)
			_live = _d.get(0);

		// Example: with the list [LIVE, A, B] and pos 1, _pos becomes 2 and the new item lands
		// between A and B.
		int _pos = pos;

		if (_live != null) {
			if (_live.type.equals("LIVE"))
				_pos++;
		}

		// Checa se o feeditem esta na posicao antes de adicionar
		if (_pos < _d.size())
			if (_d.get(_pos).id.equals(object.id))
				return;

		// A _pos equal to the size appends; a larger one throws IndexOutOfBoundsException.
		_d.add(_pos, object);
	}
	
	/**
	 * Appends without an id check and without notifying the list.
	 */
	public void addAllToEnd(final ArrayList<FeedItem> list) {
		_d.addAll(list);
	}

	/**
	 * Appends after any LIVE block, with no id check and no notify.
	 */
	public void addItem(final FeedItem object) {
		_d.add(object);
	}

	/**
	 * Removes index 0 only when it is a LIVE item, and notifies only in that case; an empty list
	 * or a non-live head is left as it is.
	 */
	public void removeLive() {
		FeedItem _live = null;

		if (_d.size() > 0)
			_live = _d.get(0);

		if (_live != null) {
			if (_live.type.equals("LIVE")) {
				_d.remove(0);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Replaces the head when it is already LIVE, otherwise inserts at 0, which shifts every other
	 * item down by one; it always notifies.
	 */
	public void addLive(final FeedItem object) {
		FeedItem _live = null;

		if (_d.size() > 0)
			_live = _d.get(0);

		if (_live != null) {
			if (_live.type.equals("LIVE"))
				_d.set(0, object);
			else
				_d.add(0, object);
		} else
			_d.add(0, object);

		notifyDataSetChanged();
	}

	public void removeMatchLive(final FeedItem object) {

	}

	/**
	 * Replaces the match in the LIVE block whose idEvent matches the given event. Both the block's
	 * items and the argument must carry Event payloads, or the casts throw. A match already in the
	 * FIM_JOGO state is kept, so later updates for it are ignored. The loop stops at the first
	 * matching id, and nothing happens without a LIVE block or a match.
	 */
	public void updMatchLive(final FeedItem object) {
		FeedItem _live = null;

		if (_d.size() > 0)
			_live = _d.get(0);

		if (_live != null) {
			if (_live.type.equals("LIVE")) {
				for (int iJogo = 0; iJogo < _d.get(0).items.size(); iJogo++) {
					FeedItem item = _d.get(0).items.get(iJogo);
					Event e1 = (Event) item.item;
					Event e2 = (Event) object.item;
					if (e1.idEvent == e2.idEvent) {
						if (e1.gameTimeInfo.id != ILiveGameTimeId.FIM_JOGO) {
							_d.get(0).items.set(iJogo, object);
							notifyDataSetChanged();
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Empties the list, including any LIVE block, without notifying.
	 */
	public void clear() {
		_d.clear();
	}

	/**
	 * _d is set in the constructor, so the null branch only matters if the public field is set to
	 * null.
	 */
	public int getCount() {
		return (_d != null) ? _d.size() : 0;
	}

	public FeedItem getItem(int position) {
		return (_d != null) ? _d.get(position) : null;
	}

	/**
	 * Row ids are positions, so a row's id changes whenever items are inserted above it.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Works in three stages. It decides whether the recycled view can be reused, inflates a view
	 * and caches its children in a ViewHolder when it cannot, and then binds the item's data into
	 * that holder. The list recycles views by getItemViewType value, so a convertView always comes
	 * from the same row type.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		int rowType = getItemViewType(position);
		// A LIVE row holds one match row per match of the block it was inflated for, so a
		// recycled one is inflated anew when the block now has another number of matches.
		if (convertView != null && rowType == TYPE_LIVE
				&& ((ViewHolder) convertView.getTag()).Jogos.size() != _d.get(position).items.size())
			convertView = null;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (rowType) {
			case TYPE_LIVE:
				convertView = (LinearLayout) inflater.inflate(
						R.layout.feed_live_item, null);
				// The live block uses a white selector, while every other row uses the selected
				// team's selector.
				convertView.setBackgroundDrawable(UITeam.getMenuItemSelector(""
						+ "#FFFFFF"));
				holder.contentJogos = (LinearLayout) convertView
						.findViewById(R.id.ContentLive);
				holder.Jogos = new ArrayList<ViewMatchHolder>();
				// The number of match rows is fixed from the item's current items list when the
				// view is inflated; a recycled view is only reused for the same number of matches.
				for (int iJogo = 0; iJogo < _d.get(position).items.size(); iJogo++) {
					LinearLayout convertViewJogo = (LinearLayout) inflater
							.inflate(R.layout.feed_item_live_match, null);
					holder.Jogos.add(new ViewMatchHolder());
					holder.Jogos.get(iJogo).LineSep = convertViewJogo
							.findViewById(R.id.lineSep);
					holder.Jogos.get(iJogo).timeInfo = (TextView) convertViewJogo
							.findViewById(R.id.tempo_jogo);
					holder.Jogos.get(iJogo).team_1_Shield = (ImageView) convertViewJogo
							.findViewById(R.id.shield_time1);
					holder.Jogos.get(iJogo).loading_team_1_Shield = (ProgressBar) convertViewJogo
							.findViewById(R.id.progress_load_shield_time1);
					holder.Jogos.get(iJogo).golsTeam1 = (TextView) convertViewJogo
							.findViewById(R.id.gols_time1);
					holder.Jogos.get(iJogo).team_2_Shield = (ImageView) convertViewJogo
							.findViewById(R.id.shield_time2);
					holder.Jogos.get(iJogo).loading_team_2_Shield = (ProgressBar) convertViewJogo
							.findViewById(R.id.progress_load_shield_time2);
					holder.Jogos.get(iJogo).golsTeam2 = (TextView) convertViewJogo
							.findViewById(R.id.gols_time2);
					holder.Jogos.get(iJogo).local = (TextView) convertViewJogo
							.findViewById(R.id.local);
					holder.Jogos.get(iJogo).name = (TextView) convertViewJogo
							.findViewById(R.id.name);
					holder.Jogos.get(iJogo).name_team1 = (TextView) convertViewJogo
							.findViewById(R.id.name_time1);
					holder.Jogos.get(iJogo).name_team2 = (TextView) convertViewJogo
							.findViewById(R.id.name_time2);
					// Match rows are appended to contentJogos in loop order, and the binding stage
					// finds each one with getChildAt(iJogo), which relies on that order.
					holder.contentJogos.addView(convertViewJogo);
				}
				break;
			case TYPE_ARTICLE:
				convertView = (LinearLayout) inflater.inflate(
						R.layout.feed_article_item, null);
				// myTeams[getTeamSelected()] is the team whose colours style the row, so that
				// index must be within myTeams.
				convertView.setBackgroundDrawable(UITeam
						.getMenuItemSelector(application.myTeams[application
								.getTeamSelected()]));

				holder.pictureArea = (FrameLayout) convertView
						.findViewById(R.id.picture_area);
				holder.image = (ImageView) convertView
						.findViewById(R.id.picture);
				holder.loadingImage = (ProgressBar) convertView
						.findViewById(R.id.loading);
				holder.commentCounter = (TextView) convertView
						.findViewById(R.id.counter);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.repliesCounter = (TextView) convertView
						.findViewById(R.id.replies_counter);
				holder.repliesText = (TextView) convertView
						.findViewById(R.id.replies_text);
				holder.replyAction = (LinearLayout) convertView
						.findViewById(R.id.btn_reply);
				holder.commentReplySection = (LinearLayout) convertView
						.findViewById(R.id.comnent_reply_area);

				break;

			case TYPE_COMMENT:
				convertView = (LinearLayout) inflater.inflate(
						R.layout.feed_comment_item, null);
				convertView.setBackgroundDrawable(UITeam
						.getMenuItemSelector(application.myTeams[application
								.getTeamSelected()]));

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.repliesCounter = (TextView) convertView
						.findViewById(R.id.replies_counter);
				holder.repliesText = (TextView) convertView
						.findViewById(R.id.replies_text);
				holder.replyAction = (LinearLayout) convertView
						.findViewById(R.id.btn_reply);
				holder.commentReplySection = (LinearLayout) convertView
						.findViewById(R.id.comnent_reply_area);
				break;

			case TYPE_VIDEO:
				convertView = (LinearLayout) inflater.inflate(
						R.layout.feed_video_item, null);
				convertView.setBackgroundDrawable(UITeam
						.getMenuItemSelector(application.myTeams[application
								.getTeamSelected()]));

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.image = (ImageView) convertView
						.findViewById(R.id.picture);
				holder.pictureArea = (FrameLayout) convertView
						.findViewById(R.id.picture_area);
				holder.loadingImage = (ProgressBar) convertView
						.findViewById(R.id.loading);
				break;

			case TYPE_GALLERY:
				convertView = (LinearLayout) inflater.inflate(
						R.layout.feed_gallery_item, null);
				convertView.setBackgroundDrawable(UITeam
						.getMenuItemSelector(application.myTeams[application
								.getTeamSelected()]));

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.image = (ImageView) convertView
						.findViewById(R.id.picture);
				holder.pictureArea = (FrameLayout) convertView
						.findViewById(R.id.picture_area);
				holder.loadingImage = (ProgressBar) convertView
						.findViewById(R.id.loading);
				break;

			// getItemViewType returns only the five handled types, so this branch is not reached.
			default:
				break;
			}

			// Looked up for every row type because the binding stage uses adPlace on all rows, the
			// live one included.
			holder.adPlace = (FrameLayout) convertView
					.findViewById(R.id.adplace);

			// Live rows have no header (icon, name, avatar, date), so those lookups are limited to
			// the other types.
			if (rowType != TYPE_LIVE) {

				holder.LineSep = convertView.findViewById(R.id.LineSep);
				holder.icon = (TFTextView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);

				holder.avatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				holder.datetime = (TextView) convertView
						.findViewById(R.id.datetime);
				holder.loadingAvatar = (ProgressBar) convertView
						.findViewById(R.id.avatar_loading);

				// Styling happens only when a view is inflated, so a recycled row keeps the style
				// it was built with. The Copa style hides the separator and icon and uses a fixed
				// name colour. Otherwise icon and name take the team's primary_color, which
				// Color.parseColor must be able to parse.
				if (Utilities.isMenuStyleCopa(application)) {
					holder.LineSep.setVisibility(View.GONE);
					holder.icon.setVisibility(View.GONE);
					holder.name.setTextColor(resources
							.getColor(R.color.menutitleNaCopa));
				} else {
					holder.icon
							.setTextColor(Color
									.parseColor(application.myTeams[application
											.getTeamSelected()].primary_color));
					holder.name
							.setTextColor(Color
									.parseColor(application.myTeams[application
											.getTeamSelected()].primary_color));
				}
			}
			// The holder is stored as the view's tag; the reuse branch and the LIVE size check
			// read it back from there.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		final ImageDownloader downloader = application.downloader;

		// Hidden first so that a recycled row that showed an ad does not keep it. Example: with
		// _ads true, positions 5, 10 and 15 get a 300x250 ad, and position 0 never does.
		holder.adPlace.setVisibility(View.GONE);
		if (position % 5 == 0 && position > 0 && _ads) {
			holder.adPlace.setVisibility(View.VISIBLE);
			// Recycled rows may still hold a previous ad
			holder.adPlace.removeAllViews();
			holder.adPlace.addView(TerraFutebolAds.getView(context,
					application.get_team_selected().team_name,
					View.GONE, new AdSize(300, 250)));
		}

		switch (rowType) {

		case TYPE_LIVE:
			// This iterates over the holder's match rows, which are as many as the item's matches.
			for (int iJogo = 0; iJogo < holder.Jogos.size(); iJogo++) {
				// item is final so the click listener below opens the match this row was bound to.
				final FeedItem item = _d.get(position).items.get(iJogo);
				Event e = (Event) item.item;
				// The first match hides its separator so the block does not start with a line.
				if (iJogo == 0)
					holder.Jogos.get(iJogo).LineSep.setVisibility(View.GONE);
				holder.Jogos.get(iJogo).name.setText(e.coverage);
				holder.Jogos.get(iJogo).local.setText(e.getLocal(Locale
						.getDefault().getCountry().toLowerCase()));
				holder.Jogos.get(iJogo).name_team1.setText(e.teams[0]
						.getShortName(application.getCountryCode()));
				holder.Jogos.get(iJogo).name_team2.setText(e.teams[1]
						.getShortName(application.getCountryCode()));
				// A gameTimeInfo.id of -1 clears both goal fields and leaves the time label as it
				// is; any other id shows the goals and a " - " time suffix.
				if (e.gameTimeInfo.id == -1) {
					holder.Jogos.get(iJogo).golsTeam1.setText("");
					holder.Jogos.get(iJogo).golsTeam2.setText("");
				} else {
					// Shootout goals are shown only when above zero, on the inner side of each
					// score. Example: team 1 with 2 goals and 4 penalties reads "(4)2", and team 2
					// with 2 goals and 3 penalties reads "2(3)".
					if (e.teams[0].score.penaltis > 0)
						holder.Jogos.get(iJogo).golsTeam1.setText("("
								+ e.teams[0].score.penaltis + ")"
								+ e.teams[0].score.gols);
					else
						holder.Jogos.get(iJogo).golsTeam1.setText(""
								+ e.teams[0].score.gols);
					if (e.teams[1].score.penaltis > 0)
						holder.Jogos.get(iJogo).golsTeam2
								.setText(""
										+ e.teams[1].score.gols
										+ "("
										+ e.teams[1].score.penaltis
										+ ")");
					else
						holder.Jogos.get(iJogo).golsTeam2.setText(""
								+ e.teams[1].score.gols);
					holder.Jogos.get(iJogo).timeInfo.setVisibility(View.VISIBLE);
					holder.Jogos.get(iJogo).timeInfo.setText(" - "
							+ Utilities.getGameTime(context, e.gameTimeInfo.id));
				}
				// With id -1 the shields come from a URL built from each team's name normalised by
				// Abreviaturas, at width 45; in other states each team's own shieldUrl is used.
				String url = null;
				if (e.gameTimeInfo.id == -1) {
					url = "http://images.example/image/get?src=http://static.example/atm/3/sports/icons/_img/"
							+ Abreviaturas.normalizer(e.teams[0].getName(Locale
									.getDefault().getCountry().toLowerCase()))
							+ ".png&o=sc&w=45";
					downloader.download((Activity) context, url,
							holder.Jogos.get(iJogo).team_1_Shield,
							holder.Jogos.get(iJogo).loading_team_1_Shield);
					url = "http://images.example/image/get?src=http://static.example/atm/3/sports/icons/_img/"
							+ Abreviaturas.normalizer(e.teams[1].getName(Locale
									.getDefault().getCountry().toLowerCase()))
							+ ".png&o=sc&w=45";
					downloader.download((Activity) context, url,
							holder.Jogos.get(iJogo).team_2_Shield,
							holder.Jogos.get(iJogo).loading_team_2_Shield);
				} else {
					downloader.download((Activity) context,
							e.teams[0].shieldUrl,
							holder.Jogos.get(iJogo).team_1_Shield,
							holder.Jogos.get(iJogo).loading_team_1_Shield);
					downloader.download((Activity) context,
							e.teams[1].shieldUrl,
							holder.Jogos.get(iJogo).team_2_Shield,
							holder.Jogos.get(iJogo).loading_team_2_Shield);
				}
				// Set on the match's child row inside contentJogos on every bind, which replaces
				// any listener left from an earlier binding.
				holder.contentJogos.getChildAt(iJogo).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Event e = (Event) item.item;
								Intent it = new Intent(context,
										TerraFutebolJogoAoVivoActivity.class);
								// The title uses the Locale country code as returned, not
								// lowercased like the row text, and is stored in both the intent
								// and application.Title.
								String _title = e.teams[0].getName(Locale
										.getDefault().getCountry())
										+ " X "
										+ e.teams[1].getName(Locale
												.getDefault().getCountry());
								it.putExtra("TITLE", _title);
								application.Title = _title;
								// The whole FeedItem is passed as an extra, which compiles only
								// because FeedItem is Serializable or Parcelable.
								it.putExtra(
										"br.com.lanbelix.futebol.DETAIL",
										item);
								context.startActivity(it);
							}
						});

			}
			break;

		case TYPE_ARTICLE:
			Article article = (Article) _d.get(position).item;
			final FeedItem articleClick = _d.get(position);

			holder.icon.setText(resources.getString(R.string.news));
			holder.name.setText(resources.getString(R.string.app_name));
			// feed_datetime receives day, month, hour and minute as four separately formatted
			// strings, in that order.
			holder.datetime.setText(resources.getString(
					R.string.feed_datetime,
					article.getPublishedFormattedDate("dd",
							Locale.getDefault()), article
							.getPublishedFormattedDate("MM",
									Locale.getDefault()), article
							.getPublishedFormattedDate("HH",
									Locale.getDefault()), article
							.getPublishedFormattedDate("mm",
									Locale.getDefault())));
			holder.title.setText(article.headline);

			// The literal string "null" counts as missing. The picture is requested at width 480,
			// and pictureArea is hidden when there is none, so a recycled row does not show an old
			// picture.
			if (article.image != null && !"".equals(article.image)
					&& !"null".equals(article.image)) {

				String recortador = "http://images.example/image/get?o=cv&w=480&src="
						+ article.image;

				downloader.download((Activity) context, recortador,
						holder.image, holder.loadingImage);
				holder.pictureArea.setVisibility(View.VISIBLE);
			} else
				holder.pictureArea.setVisibility(View.GONE);

			// No avatar download is started for articles, so the layout's avatar stays visible and
			// its spinner is hidden.
			holder.avatar.setVisibility(View.VISIBLE);
			holder.loadingAvatar.setVisibility(View.GONE);

			holder.repliesCounter.setVisibility(View.GONE);
			holder.repliesText.setVisibility(View.GONE);

			// The reply section and its counters are set up here, but the last line of this case
			// always hides the section again before the row is returned.
			holder.commentReplySection.setVisibility(View.VISIBLE);
			if (article.numComments > 0) {
				holder.commentReplySection.setVisibility(View.VISIBLE);
				holder.repliesCounter.setText(Integer
						.toString(article.numComments));
				holder.repliesCounter.setVisibility(View.VISIBLE);
				holder.repliesText.setVisibility(View.VISIBLE);
				if (article.numComments > 1) {
					holder.repliesText.setText(R.string.reply_comments);
				} else {
					holder.repliesText.setText(R.string.reply_comment);
				}
			}
			// Set on every article bind, so a recycled row always acts on the article it currently
			// shows.
			holder.replyAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					application.cf.InsertComment(articleClick, true);
				}
			});
			holder.commentReplySection.setVisibility(View.GONE);
			break;

		case TYPE_COMMENT:
			Comment comment = (Comment) _d.get(position).item;
			final Comment commentClick = comment;

			holder.icon.setText(resources.getString(R.string.comments));

			holder.name.setText(comment.fullname);
			holder.datetime.setText(resources.getString(
					R.string.feed_datetime,
					comment.getPublishedFormattedDate("dd",
							Locale.getDefault()), comment
							.getPublishedFormattedDate("MM",
									Locale.getDefault()), comment
							.getPublishedFormattedDate("HH",
									Locale.getDefault()), comment
							.getPublishedFormattedDate("mm",
									Locale.getDefault())));
			holder.title.setText(comment.text);

			// Without a profile image a bundled contact picture is shown and the spinner is
			// hidden, since no download runs.
			if (comment.imageProfile != null) {
				downloader.download((Activity) context, comment.imageProfile,
						holder.avatar, holder.loadingAvatar, null);
			} else {
				holder.avatar.setImageDrawable(resources
						.getDrawable(R.drawable.ic_contact_picture));
				holder.avatar.setVisibility(View.VISIBLE);
				holder.loadingAvatar.setVisibility(View.GONE);
			}
			holder.repliesCounter.setVisibility(View.GONE);
			holder.repliesText.setVisibility(View.GONE);

			// Replying is offered only when objectId equals customData_objectId. The last line of
			// this case hides the section afterwards regardless.
			holder.commentReplySection
					.setVisibility(comment.objectId
							.equals(comment.customData_objectId) ? View.VISIBLE
							: View.GONE);
			// A positive replyCount shows the count with matching text: 1 uses reply_comment, and
			// 2 or more use reply_comments.
			if (comment.replyCount > 0) {
				holder.commentReplySection.setVisibility(View.VISIBLE);
				holder.repliesCounter.setText(Integer
						.toString(comment.replyCount));
				holder.repliesCounter.setVisibility(View.VISIBLE);
				holder.repliesText.setVisibility(View.VISIBLE);
				if (comment.replyCount > 1) {
					holder.repliesText.setText(R.string.reply_comments);
				} else {
					holder.repliesText.setText(R.string.reply_comment);
				}
			}
			if (comment.objectId.equals(comment.customData_objectId))
				holder.replyAction.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						application.cf.InsertReply(commentClick, true);
					}
				});
			holder.commentReplySection.setVisibility(View.GONE);
			break;

		case TYPE_VIDEO:
			// TICKER items reach this case too, so their payload must also be a Video or the cast
			// throws.
			Video video = (Video) _d.get(position).item;

			holder.avatar.setVisibility(View.VISIBLE);
			holder.loadingAvatar.setVisibility(View.GONE);

			holder.title.setText(video.title);
			// The same rule as for articles, but the picture is requested at width 600.
			if (video.urlImage != null && !"".equals(video.urlImage)
					&& !"null".equals(video.urlImage)) {
				String recortador = "http://images.example/image/get?o=cv&w=600&src="
						+ video.urlImage;
				downloader.download((Activity) context, recortador,
						holder.image, holder.loadingImage, holder.picture_icon);
				holder.pictureArea.setVisibility(View.VISIBLE);
			} else
				holder.pictureArea.setVisibility(View.GONE);

			holder.datetime.setText(resources.getString(
					R.string.feed_datetime,
					video.getPublishedFormattedDate("dd", Locale.getDefault()),
					video.getPublishedFormattedDate("MM", Locale.getDefault()),
					video.getPublishedFormattedDate("HH", Locale.getDefault()),
					video.getPublishedFormattedDate("mm", Locale.getDefault())));
			break;

		case TYPE_GALLERY:
			// PHOTO items land here, and their payload must be a Photo.
			Photo photo = (Photo) _d.get(position).item;

			holder.avatar.setVisibility(View.VISIBLE);
			holder.loadingAvatar.setVisibility(View.GONE);
			holder.title.setText(photo.title);

			if (photo.image != null && !"".equals(photo.image)
					&& !"null".equals(photo.image)) {
				String recortador = "http://images.example/image/get?o=cv&w=600&src="
						+ photo.image;
				downloader.download((Activity) context, recortador,
						holder.image, holder.loadingImage, holder.picture_icon);
				holder.pictureArea.setVisibility(View.VISIBLE);
			} else
				holder.pictureArea.setVisibility(View.GONE);

			holder.datetime.setText(resources.getString(
					R.string.feed_datetime,
					photo.getPublishedFormattedDate("dd", Locale.getDefault()),
					photo.getPublishedFormattedDate("MM", Locale.getDefault()),
					photo.getPublishedFormattedDate("HH", Locale.getDefault()),
					photo.getPublishedFormattedDate("mm", Locale.getDefault())));

			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so binding can skip findViewById. A single class
	 * serves every row type, and each type fills only the fields its layout has, leaving the rest
	 * null.
	 */
	private static class ViewHolder {
		FrameLayout adPlace;
		View LineSep;
		TextView commentCounter;
		ImageView image;
		ImageView picture_icon;
		TextView title;
		ProgressBar loadingImage;
		ImageView avatar;
		ProgressBar loadingAvatar;
		TFTextView icon;
		TextView name;
		TextView datetime;
		FrameLayout pictureArea;
		LinearLayout commentReplySection;
		TextView repliesCounter;
		TextView repliesText;
		LinearLayout replyAction;

		/**
		 * Set only for LIVE rows; getView compares Jogos.size() with the block's match count to
		 * decide whether a recycled view can be reused.
		 */
		LinearLayout contentJogos;
		ArrayList<ViewMatchHolder> Jogos;
	}

	/**
	 * Child views of one match row inside a LIVE block; there is one holder per match, kept in
	 * Jogos in display order.
	 */
	private static class ViewMatchHolder {
		ImageView team_1_Shield;
		ProgressBar loading_team_1_Shield;
		ProgressBar loading_team_2_Shield;
		TextView golsTeam1;
		TextView name_team1;
		ImageView team_2_Shield;
		TextView golsTeam2;
		TextView name_team2;
		TextView timeInfo;
		TextView name;
		TextView local;
		View LineSep;
	}

}
