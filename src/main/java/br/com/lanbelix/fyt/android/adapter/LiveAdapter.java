/*
 * Builds the rows of an Android list for a live match feed: a scoreboard header, minute-by-minute
 * narration lines, game-period separators, user comments, an insert-comment row and a match sheet
 * with lineups, coaches, referees and venue. Every row comes from one FeedItem list, and
 * getItemViewType maps each item's type string to one of six layouts. getView first inflates a
 * layout and caches its child views in a ViewHolder when no recycled view is given, then binds the
 * item's data for that type. setLive keeps the scoreboard at index 0, addItem and addAllToEnd grow
 * the list, and cleanToChange cuts it back to the first item. Binding the header also sets up a
 * comment fragment in the host activity, so the context must be a FragmentActivity.
 */
package br.com.lanbelix.fyt.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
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
import br.com.lanbelix.fyt.android.ads.TerraFutebolAds;
import br.com.lanbelix.fyt.android.fragments.TerraFutebolCommentFragment;
import br.com.lanbelix.fyt.android.model.Comment;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.FichaPartida;
import br.com.lanbelix.fyt.android.model.ILiveAlertType;
import br.com.lanbelix.fyt.android.model.ILiveGameTimeId;
import br.com.lanbelix.fyt.android.model.Narracao;
import br.com.lanbelix.fyt.android.model.Player;
import br.com.lanbelix.fyt.android.ui.TFTextView;
import br.com.lanbelix.fyt.android.ui.UITeam;
import br.com.lanbelix.fyt.android.util.ImageDownloader;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.ArrayList;
import java.util.Locale;

public class LiveAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Application object that supplies the selected team's colours, the shared image downloader
	 * and the team name passed to the ad view.
	 */
	TerraFutebolApplication app;
	/**
	 * Display order of the rows; setLive and cleanToChange both treat index 0 as the slot for the
	 * LIVE scoreboard item.
	 */
	ArrayList<FeedItem> items;
	
	LayoutInflater inflater;
	Resources resources;
	
	/**
	 * View type ids must run from 0 to getViewTypeCount() - 1, because the list keeps a separate
	 * recycle pool for each id.
	 */
	private static final int TYPE_LIVE = 0;
	private static final int TYPE_MINUTE_BY_MINUTE = 1;
	private static final int TYPE_MINUTE_BY_MINUTE_SEPARATOR = 2;
	private static final int TYPE_FICHA_PARTIDA = 3;
	private static final int TYPE_COMMENT = 4;
	private static final int TYPE_INSERTCOMENT = 5;
	/**
	 * One past the highest id (5 + 1 = 6), so it doubles as the number of view types.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_INSERTCOMENT + 1;
	
	/**
	 * Passed to the comment fragment each time the header is bound; it stays null until
	 * setGroupPath is called.
	 */
	String groupPath;
	 
	/**
	 * Caches the child views of one inflated row so binding skips repeated findViewById calls;
	 * only the fields used by that row's type are filled, and the rest stay null.
	 */
	private static class ViewHolder {
		
		TFTextView icon;
		TextView icon_narracao;
		TextView icon_comment;
		TextView icon_ficha;
		TextView name;
		TextView datetime;
		ImageView picture;
		ImageView team_1_Shield;
		ImageView team_2_Shield;
		ProgressBar loading_team_1_Shield;
		ProgressBar loading_team_2_Shield;
		ProgressBar loadingAvatar;
		TextView team_1_name;
		TextView team_2_name;
		TextView timeInfo;
		TextView lastMinute;
		TextView golsTeam1;
		TextView golsTeam2;		
		TextView narracao;
		TextView liveSeparator;
		TextView minute;
		TextView commentCount;
		TextView checkinCount;
		View publicidade;
		ImageView avatar;
		TextView title;
		LinearLayout comment_box;
		View LineSep;
		FrameLayout adPlace;

	}
	
	/**
	 * The context is cast to Activity to reach the application object, so any other kind of
	 * Context throws ClassCastException here; the adapter starts with an empty list.
	 */
	public LiveAdapter(Context context) {
		this.context = context;
		this.app = (TerraFutebolApplication)((Activity)context).getApplication();
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resources = context.getResources();
	
		items = new ArrayList<FeedItem>();
		
	}
	
	public void setGroupPath(String path){
		this.groupPath = path;
	}

	@Override
	public int getItemViewType(int position) {
		FeedItem item = items.get(position);
		// Checks the type strings in a fixed order, and any string that matches none of the five
		// names, the match sheet included, falls through to TYPE_FICHA_PARTIDA; for example
		// "COMMENT" gives 4 and "FICHA" gives 3. A null type throws NullPointerException at the
		// first equals.
		return item.type.equals("LIVE") ? TYPE_LIVE : item.type.equals("INSERTCOMMENT") ? TYPE_INSERTCOMENT : item.type.equals("COMMENT") ? TYPE_COMMENT : item.type.equals("MINUTEBYMINUTE_SEPARATOR") ? TYPE_MINUTE_BY_MINUTE_SEPARATOR : item.type.equals("MINUTEBYMINUTE") ? TYPE_MINUTE_BY_MINUTE : TYPE_FICHA_PARTIDA;
	}


	@Override
	public int getViewTypeCount() {
		// Returns 6, so convertView is only ever a view built earlier for the same type.
		return TYPE_MAX_COUNT;
	}


	public void setLive(FeedItem live) {
		
		// An empty list gives null here, and the new item is then inserted at index 0.
		FeedItem first = items.size() > 0 ? items.get(0) : null;
		
		// A LIVE item already at the top is replaced in place; otherwise the new header is
		// inserted ahead of everything and each existing row moves down one index.
		if (first != null && first.type.equals("LIVE"))
			items.set(0, live);
		else
			items.add(0, live);
	}
	
	/**
	 * Returns false only when the item already at pos is a COMMENT with the same id, which catches
	 * a repeated comment inserted at the same slot. Any other item at pos is pushed down. Example:
	 * with 3 items and pos 5, the object is appended at index 3.
	 */
	public boolean addItem(FeedItem object, int pos)
	{
		synchronized (items) {
			if(pos >= items.size()){
				items.add(object);
			} else if(items.get(pos).type.equals("COMMENT") && items.get(pos).id.equals(object.id)){
				return false;
			}else{
				this.items.add(pos, object);
			}
			return true;
		}
	}

	
	public void addAllToEnd(ArrayList<FeedItem> newItems)
	{
		synchronized (items) {
			// Appends the new items after the current rows, keeping their given order.
			this.items.addAll(newItems);
						
		}
	}
	
	/**
	 * Keeps only the item at index 0, normally the LIVE header, in a fresh list; on an empty list
	 * get(0) throws IndexOutOfBoundsException.
	 */
	public void cleanToChange()
	{
		synchronized (items) {
			ArrayList<FeedItem> tmp = new ArrayList<FeedItem>();
			tmp.add(items.get(0));
			this.items = tmp;			
		}
	}

	@Override
	public int getCount() {		
		return items != null ? items.size() : 0;
	}

	@Override
	public FeedItem getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change whenever items are inserted above a row.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only comment rows can be clicked or selected; every other row type is disabled.
		return items.get(position).type.equals("COMMENT");
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;			
		int type = this.getItemViewType(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			switch(type){
			
				case TYPE_LIVE: 
					
					// Inflated with a null parent, so the root's layout parameters come from the
					// list when the row is attached.
					convertView = (LinearLayout) inflater.inflate(R.layout.live_placar, null);											
					// The row background is a selector built from the currently selected team,
					// read when the row is first inflated.
					convertView.setBackgroundDrawable(UITeam.getMenuItemSelector(app.myTeams[app.getTeamSelected()]));
					
					holder.name = (TextView)convertView.findViewById(R.id.name);
					holder.name.setTextColor(Color.parseColor(app.myTeams[app.getTeamSelected()].primary_color));
					holder.datetime = (TextView) convertView.findViewById(R.id.datetime);
					holder.timeInfo = (TextView) convertView.findViewById(R.id.tempo_jogo);	

					holder.team_1_name = (TextView) convertView.findViewById(R.id.name_time_1);
					holder.team_1_Shield = (ImageView) convertView.findViewById(R.id.shield_time1);
					holder.loading_team_1_Shield = (ProgressBar) convertView.findViewById(R.id.progress_load_shield_time1);
					holder.golsTeam1 = (TextView) convertView.findViewById(R.id.gols_time1);
					
					holder.team_2_name = (TextView) convertView.findViewById(R.id.name_time_2);
					holder.team_2_Shield = (ImageView) convertView.findViewById(R.id.shield_time2);
					holder.loading_team_2_Shield = (ProgressBar) convertView.findViewById(R.id.progress_load_shield_time2);
					holder.golsTeam2 = (TextView) convertView.findViewById(R.id.gols_time2);
					
					holder.checkinCount = (TextView) convertView.findViewById(R.id.checkincount);
					holder.lastMinute = (TextView) convertView.findViewById(R.id.lastminute);
					
					holder.icon_narracao = (TextView) convertView.findViewById(R.id.icon_narracao);
					holder.icon_ficha = (TextView) convertView.findViewById(R.id.icon_ficha);
					
					// The sections below are shown or hidden only while the view is first built,
					// so a recycled header keeps the visibility chosen for the event it was built
					// with.
					final Event e = (Event)items.get(position).item;
					
					// INVISIBLE rather than GONE, so the hidden sections still take up their space
					// and the header's layout does not shift.
					convertView.findViewById(R.id.narration_area).setVisibility(e.isGolaGol ? View.INVISIBLE : View.VISIBLE);
					convertView.findViewById(R.id.narration_comment_separator).setVisibility(e.isGolaGol ? View.INVISIBLE : View.VISIBLE);
					convertView.findViewById(R.id.comment_area).setVisibility(e.isGolaGol ? View.INVISIBLE : View.VISIBLE);
					convertView.findViewById(R.id.comment_profile_separator).setVisibility(e.isGolaGol ? View.INVISIBLE : View.VISIBLE);
					convertView.findViewById(R.id.profile_area).setVisibility(e.isGolaGol ? View.INVISIBLE : View.VISIBLE);
					convertView.findViewById(R.id.comment_area3).setVisibility(e.isGolaGol ? View.INVISIBLE : View.VISIBLE);
					
				break;
				
				case TYPE_MINUTE_BY_MINUTE: 										
					convertView = (LinearLayout) inflater.inflate(R.layout.live_minutebyminute, null);
					convertView.setBackgroundDrawable(UITeam.getMenuItemSelector(app.myTeams[app.getTeamSelected()]));
					
					holder.minute = (TextView) convertView.findViewById(R.id.minute);
					holder.picture = (ImageView) convertView.findViewById(R.id.picture);
					holder.narracao = (TextView)convertView.findViewById(R.id.narracao);
					holder.adPlace = (FrameLayout) convertView.findViewById(R.id.adplace);
					
				break;
				
				case TYPE_COMMENT:
				
					convertView = (LinearLayout) inflater.inflate(R.layout.news_comment_item, null);
					convertView.setBackgroundDrawable(UITeam.getMenuItemSelector(app.myTeams[app.getTeamSelected()]));
					
					holder.icon = (TFTextView) convertView.findViewById(R.id.icon);
					holder.icon.setTextColor(Color.parseColor(app.myTeams[app.getTeamSelected()].primary_color));
					
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.name.setTextColor(Color.parseColor(app.myTeams[app.getTeamSelected()].primary_color));
					holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
					holder.loadingAvatar = (ProgressBar) convertView.findViewById(R.id.avatar_loading);
					holder.datetime = (TextView) convertView.findViewById(R.id.datetime);
					holder.title = (TextView) convertView.findViewById(R.id.mensagem);					
					holder.LineSep = convertView.findViewById(R.id.LineSep);
					// The separator line is hidden once here and never shown again by this
					// adapter.
					holder.LineSep.setVisibility(View.GONE);
					holder.comment_box = (LinearLayout) convertView.findViewById(R.id.ll_comment_info);
					
				break;
			
				case TYPE_INSERTCOMENT:
				
					// The insert-comment row has no fields to bind; its holder stays empty and the
					// binding switch has no case for it.
					convertView = (LinearLayout) inflater.inflate(R.layout.live_minutebyminute_insert_coment, null);
									
				break;


			
				case TYPE_MINUTE_BY_MINUTE_SEPARATOR: 
					convertView = (TextView)inflater.inflate(R.layout.live_minutebyminute_time_separator, null);
					convertView.setBackgroundDrawable(UITeam.getMenuItemSelector(app.myTeams[app.getTeamSelected()]));					
					holder.liveSeparator = (TextView)convertView;
					
				break;

				default:
				break;
				
			}			
			
			// Match sheet views are rebuilt on every call and carry no holder
			if(type != TYPE_FICHA_PARTIDA)
				convertView.setTag(holder);
		}
		else
			if(type != TYPE_FICHA_PARTIDA)
				holder = (ViewHolder) convertView.getTag();



		// A single downloader from the application is shared by all rows for shields and avatars.
		ImageDownloader downloader = app.downloader;

		switch(type){
			
			case TYPE_LIVE: 
				
				final Event e = (Event)items.get(position).item;
				FragmentActivity fragmentActivity = (FragmentActivity)context;
				// Found by the id of the header's comment area in the activity's support fragment
				// manager; the cast to FragmentActivity throws ClassCastException for a plain
				// Activity.
				TerraFutebolCommentFragment commentFragment = (TerraFutebolCommentFragment) fragmentActivity.getSupportFragmentManager().findFragmentById(R.id.comment_area3);
				// The comment key is built from the coverage and event ids, for example
				// idCobertura 12 and idEvent 34 give "MINUTEBYMINUTE_12_34", so each match has its
				// own comment thread. The fragment is set up again on every header bind.
				commentFragment.setMintoMinComment(groupPath, "MINUTEBYMINUTE_"+e.idCobertura+"_"+e.idEvent,"MinuteByMinute", e.url);
				commentFragment.ShowComents(0);
				
				holder.name.setText(resources.getString(R.string.label_live).toUpperCase());
				// The locale's country code is lowercased before it is passed, for example "BR"
				// becomes "br".
				holder.datetime.setText(e.coverage + " - " + e.getLocal(Locale.getDefault().getCountry().toLowerCase()));
				
				holder.team_1_name.setText(e.teams[0].getShortName(Locale.getDefault().getCountry().toLowerCase()));
				holder.team_2_name.setText(e.teams[1].getShortName(Locale.getDefault().getCountry().toLowerCase()));
				holder.timeInfo.setText(Utilities.getGameTime(context, e.gameTimeInfo.id));
				
				// The penalty count is written on the outer side of each score: home goals 2 with
				// penalties 4 reads "(4)2", and away goals 2 with penalties 3 reads "2(3)". With
				// zero penalties only the goal count is shown.
				if (e.teams[0].score.penaltis > 0)
					holder.golsTeam1.setText("(" + e.teams[0].score.penaltis + ")" + e.teams[0].score.gols);
				else					
					holder.golsTeam1.setText(e.teams[0].score.gols + "");
	
				if (e.teams[1].score.penaltis > 0)
					holder.golsTeam2.setText(e.teams[1].score.gols + "(" + e.teams[1].score.penaltis + ")");
				else					
					holder.golsTeam2.setText(e.teams[1].score.gols + "");
				
			
				// Each shield is loaded into its ImageView, and the matching progress bar is
				// handed to the downloader along with it.
				downloader.download((Activity)context, e.teams[0].shieldUrl, holder.team_1_Shield, holder.loading_team_1_Shield);
				downloader.download((Activity)context, e.teams[1].shieldUrl, holder.team_2_Shield, holder.loading_team_2_Shield);

				View narracaoIndicator = convertView.findViewById(R.id.narracao_indicator);				
				// optionSelected 0 highlights the narration tab and 2 highlights the match sheet
				// tab; any other value, such as 1, leaves both indicators transparent and both
				// labels grey.
				narracaoIndicator.setBackgroundColor(e.optionSelected == 0 ? app.getPrimaryColor() : Color.TRANSPARENT);								
				
				holder.icon_narracao.setTextColor(e.optionSelected == 0 ? app.getPrimaryColor() : resources.getColor(R.color.cinza));
				holder.lastMinute.setTextColor(e.optionSelected == 0 ? app.getPrimaryColor() : resources.getColor(R.color.cinza));
				
				holder.lastMinute.setText(e.minute);
				// Shown on every bind so that the minute text is visible even if the layout starts
				// with it hidden.
				holder.lastMinute.setVisibility(View.VISIBLE);				
				
				View fichaIndicator = convertView.findViewById(R.id.profile_indicator);
				fichaIndicator.setBackgroundColor(e.optionSelected == 2 ? app.getPrimaryColor() : Color.TRANSPARENT);						
				holder.checkinCount.setText(e.numCheckins + "");
				
				holder.icon_ficha.setTextColor(e.optionSelected == 2 ? app.getPrimaryColor() : resources.getColor(R.color.cinza));
				 
			break;
			
			case TYPE_MINUTE_BY_MINUTE:
				
				final Narracao narracao = (Narracao)items.get(position).item;
				
				// A minute of 45 is shown as "45'"; a null minute clears the field so a recycled
				// row does not keep the earlier minute.
				if (narracao.minuto != null)
					holder.minute.setText(narracao.minuto + "'");
				else
					holder.minute.setText("");
				
				// Stays empty except for goals, where the localized goal label and a space are put
				// in front of the narration text.
				String ehGol = "";
				
				switch(narracao.alertType){
					
					case ILiveAlertType.GOL:
						ehGol = resources.getString(R.string.game_alert_gol) + " ";
						holder.picture.setImageDrawable(resources.getDrawable(R.drawable.gol));
						// The ad container is hidden and emptied before a new ad view is added, so
						// a recycled goal row never holds two ads.
						holder.adPlace.setVisibility(View.GONE);
						holder.adPlace.removeAllViews();
						holder.adPlace.addView(TerraFutebolAds.getView(context, app.get_team_selected().team_name, View.VISIBLE));
						holder.adPlace.setVisibility(View.VISIBLE);
					break;
					case ILiveAlertType.SUBSTITUICAO:
						holder.picture.setImageDrawable(resources.getDrawable(R.drawable.troca));
						// Every non-goal branch hides the ad container, since a recycled row may
						// still show the ad from an earlier goal.
						holder.adPlace.setVisibility(View.GONE);
					break;
					case ILiveAlertType.CARTAO_AMARELO:
						holder.picture.setImageDrawable(resources.getDrawable(R.drawable.amarelo));
						holder.adPlace.setVisibility(View.GONE);
					break;
					case ILiveAlertType.CARTAO_VERMELHO:
						holder.picture.setImageDrawable(resources.getDrawable(R.drawable.vermelho));
						holder.adPlace.setVisibility(View.GONE);
					break;
					default:
						// Clears the icon so a recycled row does not keep a card or goal picture.
						holder.picture.setImageDrawable(null);
						holder.adPlace.setVisibility(View.GONE);
					break;
				
				}
				
				// Narration text is parsed as HTML. When there is no text, the title and a "Saiba
				// mais." link to the item's URL are shown instead, and the link-handling movement
				// method makes that link clickable.
				if (narracao.text != null)
					holder.narracao.setText(Html.fromHtml(ehGol + narracao.text));
				else{
					holder.narracao.setText(Html.fromHtml(
										narracao.title +
										 "<br><a href=\"" +	narracao.url + "\">Saiba mais.</a>"));
					holder.narracao.setMovementMethod(LinkMovementMethod.getInstance());		
				}					
			
			break;
			
			case TYPE_MINUTE_BY_MINUTE_SEPARATOR:
				
				final Narracao na = (Narracao)items.get(position).item;
			
				// Maps the game-time id to a localized period label; an id outside these nine
				// cases leaves the label's current text unchanged.
				switch(na.gameTimeId){					 
					case ILiveGameTimeId.PRE_JOGO: holder.liveSeparator.setText(resources.getString(R.string.game_time_pre_game)); break;
					case ILiveGameTimeId.PRIMEIRO_TEMPO: holder.liveSeparator.setText(resources.getString(R.string.game_time_1t)); break;
					case ILiveGameTimeId.INTERVALO: holder.liveSeparator.setText(resources.getString(R.string.game_time_interval)); break;
					case ILiveGameTimeId.SEGUNDO_TEMPO: holder.liveSeparator.setText(resources.getString(R.string.game_time_2t)); break;
					case ILiveGameTimeId.PRIMEIRO_TEMPO_PRORROGACAO: holder.liveSeparator.setText(resources.getString(R.string.game_time_1t_extends)); break;
					case ILiveGameTimeId.SEGUNDO_TEMPO_PRORROGACAO: holder.liveSeparator.setText(resources.getString(R.string.game_time_2t_extends)); break;
					case ILiveGameTimeId.PENALTIS: holder.liveSeparator.setText(resources.getString(R.string.game_time_penaltis)); break;
					case ILiveGameTimeId.FIM_JOGO: holder.liveSeparator.setText(resources.getString(R.string.game_time_end_game)); break;
					case ILiveGameTimeId.PARTIDA_PARALISADA: holder.liveSeparator.setText(resources.getString(R.string.game_time_pause)); break;
								
				}
				
			break;

			case TYPE_FICHA_PARTIDA:
				// The recycled convertView is dropped and replaced by a newly built sheet, which
				// is why no holder is stored for this type.
				convertView = this.createFichaPartidaView((FichaPartida)items.get(position).item);
			break;
			
			case TYPE_COMMENT:
			
				final Comment comment = (Comment)items.get(position).item;
				
				holder.icon.setText(resources.getString(R.string.comments));
				holder.name.setText(comment.fullname);
				// The feed_datetime format string is filled with four separately formatted parts
				// in this order: day, month, hour and minute.
				holder.datetime.setText(resources.getString(R.string.feed_datetime, comment.getPublishedFormattedDate("dd", Locale.getDefault()),
																				   comment.getPublishedFormattedDate("MM", Locale.getDefault()),
																				   comment.getPublishedFormattedDate("HH", Locale.getDefault()),
																				   comment.getPublishedFormattedDate("mm", Locale.getDefault())));
				holder.title.setText(comment.text);
				
				// With a profile image URL the avatar is downloaded; without one the default
				// contact picture is shown and the spinner is hidden, so a recycled row does not
				// keep a spinning loader.
				if (comment.imageProfile != null)
					downloader.download((Activity)context, comment.imageProfile, holder.avatar, holder.loadingAvatar);
				else {
					holder.avatar.setImageDrawable(resources.getDrawable(R.drawable.ic_contact_picture));
					holder.avatar.setVisibility(View.VISIBLE);
					holder.loadingAvatar.setVisibility(View.GONE);
				}
				
				// Clears any background set on the comment info box.
				holder.comment_box.setBackgroundDrawable(null);
				
			break;
			
		}
		
		return convertView; 	
	}	
	
	/**
	 * Inflates the match sheet, colours its headings and bars with the selected team's primary
	 * colour, then fills rows for starters and reserves with home and away side by side, the two
	 * coaches, the referees and the venue. A null ficha returns the coloured sheet with no rows.
	 */
	private LinearLayout createFichaPartidaView(FichaPartida ficha){
		
		LinearLayout fichaPartida = (LinearLayout)inflater.inflate(R.layout.ficha_partida, null);
		LinearLayout titulares = (LinearLayout)fichaPartida.findViewById(R.id.escalacao_titular);
		LinearLayout reservas = (LinearLayout)fichaPartida.findViewById(R.id.escalacao_reserva);
		LinearLayout arbitros = (LinearLayout)fichaPartida.findViewById(R.id.arbitros);
		
		// The team colour string is parsed once and reused for every heading bar and title below.
		int fColor = Color.parseColor(app.myTeams[app.getTeamSelected()].primary_color);
		View vw = fichaPartida.findViewById(R.id.bar_1);
		vw.setBackgroundColor(fColor);
		TextView textV = (TextView)fichaPartida.findViewById(R.id.bar_reservas);
		textV.setTextColor(fColor);
		vw = fichaPartida.findViewById(R.id.bar_2);
		vw.setBackgroundColor(fColor);
		vw = fichaPartida.findViewById(R.id.bar_3);
		vw.setBackgroundColor(fColor);
		TextView textV1 = (TextView)fichaPartida.findViewById(R.id.bar_tecnicos);
		textV1.setTextColor(fColor);
		vw = fichaPartida.findViewById(R.id.bar_4);
		vw.setBackgroundColor(fColor);
		vw = fichaPartida.findViewById(R.id.bar_01);
		vw.setBackgroundColor(fColor);
		TextView textV2 = (TextView)fichaPartida.findViewById(R.id.bar_titulares);
		textV2.setTextColor(fColor);
		vw = fichaPartida.findViewById(R.id.bar_02);
		vw.setBackgroundColor(fColor);
		vw = fichaPartida.findViewById(R.id.bar_5);
		vw.setBackgroundColor(fColor);
		vw = fichaPartida.findViewById(R.id.bar_6);
		vw.setBackgroundColor(fColor);
		vw = fichaPartida.findViewById(R.id.bar_7);
		vw.setBackgroundColor(fColor);
		vw = fichaPartida.findViewById(R.id.bar_8);
		vw.setBackgroundColor(fColor);
		TextView textV3 = (TextView)fichaPartida.findViewById(R.id.bar_arbitragem);
		textV3.setTextColor(fColor);
		TextView textV4 = (TextView)fichaPartida.findViewById(R.id.bar_local);
		textV4.setTextColor(fColor);
		
		if (ficha != null){
			
			int lim = ficha.playersM.size();
			int lim2 = ficha.playersV.size();
			// The number of rows is the larger of the two lineups; with 11 home and 10 away
			// starters there are 11 rows, and the away side of the last row is left as the
			// layout's defaults.
			lim = lim2 > lim ? lim2 : lim;
						
			for (int i = 0; i < lim; i++){
				
				Player homePlayer = null;
				Player awayPlayer = null;
				
				if (ficha.playersM.size() > i)
					homePlayer = ficha.playersM.get(i);
				
				if (ficha.playersV.size() > i)
					awayPlayer = ficha.playersV.get(i);

				LinearLayout itemFicha = (LinearLayout)inflater.inflate(R.layout.ficha_partida_item_escalacao, null);
				// Rows alternate between light grey (even i) and white (odd i), and the divider
				// takes the other colour so it stays visible.
				itemFicha.setBackgroundColor(i % 2 == 0 ? Color.parseColor("#F2F2F2") : Color.WHITE);
				
				vw = itemFicha.findViewById(R.id.divider_1);
				vw.setBackgroundColor(i % 2 == 0 ? Color.WHITE : Color.parseColor("#F2F2F2"));
						
				TextView nomeM = (TextView)itemFicha.findViewById(R.id.item_nome_mandante);
				TextView nomeV = (TextView)itemFicha.findViewById(R.id.item_nome_visitante);
				
				ImageView goleiroM = (ImageView)itemFicha.findViewById(R.id.item_goleiro_mandante);
				ImageView goleiroV = (ImageView)itemFicha.findViewById(R.id.item_goleiro_visitante);
				
				ImageView golM = (ImageView)itemFicha.findViewById(R.id.item_gol_mandante);
				TextView nGolM = (TextView)itemFicha.findViewById(R.id.item_nro_gol_mandante);
				ImageView golV = (ImageView)itemFicha.findViewById(R.id.item_gol_visitante);
				TextView nGolV = (TextView)itemFicha.findViewById(R.id.item_nro_gol_visitante);
				
				ImageView golCM = (ImageView)itemFicha.findViewById(R.id.item_gol_contra_mandante);
				TextView nGolCM = (TextView)itemFicha.findViewById(R.id.item_nro_gol_contra_mandante);
				ImageView golCV = (ImageView)itemFicha.findViewById(R.id.item_gol_contra_visitante);
				TextView nGolCV = (TextView)itemFicha.findViewById(R.id.item_nro_gol_contra_visitante);

				ImageView yellowM = (ImageView)itemFicha.findViewById(R.id.item_yellow_card_mandante);
				ImageView yellowV = (ImageView)itemFicha.findViewById(R.id.item_yellow_card_visitante);
				ImageView redM = (ImageView)itemFicha.findViewById(R.id.item_red_card_mandante);
				ImageView redV = (ImageView)itemFicha.findViewById(R.id.item_red_card_visitante);
				ImageView yrM = (ImageView)itemFicha.findViewById(R.id.item_yellow_red_card_mandante);
				ImageView yrV = (ImageView)itemFicha.findViewById(R.id.item_yellow_red_card_visitante);

				ImageView saiuM = (ImageView)itemFicha.findViewById(R.id.item_saiu_mandante);
				ImageView saiuV = (ImageView)itemFicha.findViewById(R.id.item_saiu_visitante);
				ImageView entrouM = (ImageView)itemFicha.findViewById(R.id.item_entrou_mandante);
				ImageView entrouV = (ImageView)itemFicha.findViewById(R.id.item_entrou_visitante);
				
				if (homePlayer != null){
					nomeM.setText(homePlayer.name);
					goleiroM.setVisibility(homePlayer.isGoalKeeper ? View.VISIBLE : View.GONE);		
					// The goal icon appears from one goal and the "(n)" count from two; 1 goal
					// shows the icon only, while 3 goals show the icon plus "(3)". Own goals
					// follow the same rule with their own views.
					golM.setVisibility(homePlayer.goals > 0 ? View.VISIBLE : View.GONE);
					nGolM.setVisibility(homePlayer.goals > 1 ? View.VISIBLE : View.GONE);
					nGolM.setText(homePlayer.goals > 1 ? "(" + homePlayer.goals + ")" : "");
					golCM.setVisibility(homePlayer.reverseGoals > 0 ? View.VISIBLE : View.GONE);
					nGolCM.setVisibility(homePlayer.reverseGoals > 1 ? View.VISIBLE : View.GONE);
					nGolCM.setText(homePlayer.reverseGoals > 1 ? "(" + homePlayer.reverseGoals + ")" : "");
					// At most one card icon is shown: yellow alone, red alone, or the combined
					// icon when both flags are set. For example, yellowCard and redCard both true
					// hide the yellow and red icons and show yrM.
					yellowM.setVisibility(homePlayer.yellowCard && !homePlayer.redCard ? View.VISIBLE : View.GONE);
					if(homePlayer.redCard)
						redM.setVisibility(homePlayer.redCard && !homePlayer.yellowCard ? View.VISIBLE : View.GONE);
					else
						redM.setVisibility(View.GONE);
					yrM.setVisibility(homePlayer.yellowCard && homePlayer.redCard ? View.VISIBLE : View.GONE);
					saiuM.setVisibility(homePlayer.out ? View.VISIBLE : View.GONE);
					entrouM.setVisibility(homePlayer.in ? View.VISIBLE : View.GONE);					
				}
				
				if (awayPlayer != null){
					nomeV.setText(awayPlayer.name);
					goleiroV.setVisibility(awayPlayer.isGoalKeeper ? View.VISIBLE : View.GONE);	
					golV.setVisibility(awayPlayer.goals > 0 ? View.VISIBLE : View.GONE);
					nGolV.setVisibility(awayPlayer.goals > 1 ? View.VISIBLE : View.GONE);
					nGolV.setText(awayPlayer.goals > 1 ? "(" + awayPlayer.goals + ")" : "");
					golCV.setVisibility(awayPlayer.reverseGoals > 0 ? View.VISIBLE : View.GONE);
					nGolCV.setVisibility(awayPlayer.reverseGoals > 1 ? View.VISIBLE : View.GONE);
					nGolCV.setText(awayPlayer.reverseGoals > 1 ? "(" + awayPlayer.reverseGoals + ")" : "");
					yellowV.setVisibility(awayPlayer.yellowCard && !awayPlayer.redCard ? View.VISIBLE : View.GONE);
					redV.setVisibility(awayPlayer.redCard && !awayPlayer.yellowCard ? View.VISIBLE : View.GONE);
					yrV.setVisibility(awayPlayer.yellowCard && awayPlayer.redCard ? View.VISIBLE : View.GONE);
					saiuV.setVisibility(awayPlayer.out ? View.VISIBLE : View.GONE);
					entrouV.setVisibility(awayPlayer.in ? View.VISIBLE : View.GONE);					
				}
				// Every starter row is added, including rows where one side has no player.
				titulares.addView(itemFicha);
								
			}
			
			
			
			 // Reserves use the same side-by-side layout, sized by the longer of the two reserve
			 // lists.
			 lim = ficha.reserveM.size() > ficha.reserveV.size() ? ficha.reserveM.size() : ficha.reserveV.size();
						
			for (int i = 0; i < lim; i++){
				
				// A missing side is filled with a blank Player instead of null, so both branches
				// below always run and every reserve row gets bound on both sides.
				Player homePlayer = ficha.reserveM.size() > i ? ficha.reserveM.get(i) : new Player();
				Player awayPlayer = ficha.reserveV.size() > i ? ficha.reserveV.get(i) : new Player();

				LinearLayout itemFicha = (LinearLayout)inflater.inflate(R.layout.ficha_partida_item_escalacao, null);
				itemFicha.setBackgroundColor(i % 2 == 0 ? Color.parseColor("#F2F2F2") : Color.WHITE);
				
				vw = itemFicha.findViewById(R.id.divider_1);
				vw.setBackgroundColor(i % 2 == 0 ? Color.WHITE : Color.parseColor("#F2F2F2"));
						
				TextView nomeM;
				TextView nomeV;
				
				ImageView goleiroM;
				ImageView goleiroV;
				
				ImageView golM;
				TextView nGolM;
				ImageView golV;
				TextView nGolV;
								
				ImageView golCM;
				TextView nGolCM;
				ImageView golCV;
				TextView nGolCV;

				ImageView yellowM;
				ImageView yellowV;
				ImageView redM;
				ImageView redV;
				ImageView yrM;
				ImageView yrV;

				ImageView saiuM;
				ImageView saiuV;
				ImageView entrouM;
				ImageView entrouV;
				
				if (homePlayer != null){
					nomeM = (TextView)itemFicha.findViewById(R.id.item_nome_mandante);
					goleiroM = (ImageView)itemFicha.findViewById(R.id.item_goleiro_mandante);
					golM = (ImageView)itemFicha.findViewById(R.id.item_gol_mandante);
					nGolM = (TextView)itemFicha.findViewById(R.id.item_nro_gol_mandante);
					golCM = (ImageView)itemFicha.findViewById(R.id.item_gol_contra_mandante);
					nGolCM = (TextView)itemFicha.findViewById(R.id.item_nro_gol_contra_mandante);
					yellowM = (ImageView)itemFicha.findViewById(R.id.item_yellow_card_mandante);
					redM = (ImageView)itemFicha.findViewById(R.id.item_red_card_mandante);
					yrM = (ImageView)itemFicha.findViewById(R.id.item_yellow_red_card_mandante);
					saiuM = (ImageView)itemFicha.findViewById(R.id.item_saiu_mandante);
					entrouM = (ImageView)itemFicha.findViewById(R.id.item_entrou_mandante);
					
					nomeM.setText(homePlayer.name);					
					goleiroM.setVisibility(homePlayer.isGoalKeeper ? View.VISIBLE : View.GONE);		
					golM.setVisibility(homePlayer.goals > 0 ? View.VISIBLE : View.GONE);
					nGolM.setVisibility(homePlayer.goals > 1 ? View.VISIBLE : View.GONE);
					nGolM.setText(homePlayer.goals > 1 ? "(" + homePlayer.goals + ")" : "");
					golCM.setVisibility(homePlayer.reverseGoals > 0 ? View.VISIBLE : View.GONE);
					nGolCM.setVisibility(homePlayer.reverseGoals > 1 ? View.VISIBLE : View.GONE);
					nGolCM.setText(homePlayer.reverseGoals > 1 ? "(" + homePlayer.reverseGoals + ")" : "");
					yellowM.setVisibility(homePlayer.yellowCard && !homePlayer.redCard ? View.VISIBLE : View.GONE);
					redM.setVisibility(homePlayer.redCard && !homePlayer.yellowCard ? View.VISIBLE : View.GONE);
					yrM.setVisibility(homePlayer.yellowCard && homePlayer.redCard ? View.VISIBLE : View.GONE);
					saiuM.setVisibility(homePlayer.out ? View.VISIBLE : View.GONE);
					entrouM.setVisibility(homePlayer.in ? View.VISIBLE : View.GONE);					
					
					
					// The home coach is written inside the reserve loop, so it is set only when at
					// least one reserve row exists, and then once per row with the same value.
					TextView tecnicoM = (TextView)fichaPartida.findViewById(R.id.item_tecnico_mandante);
					tecnicoM.setText(ficha.coachM);
				}
				
				if (awayPlayer != null){
					nomeV = (TextView)itemFicha.findViewById(R.id.item_nome_visitante);
					goleiroV = (ImageView)itemFicha.findViewById(R.id.item_goleiro_visitante);
					golV = (ImageView)itemFicha.findViewById(R.id.item_gol_visitante);
					nGolV = (TextView)itemFicha.findViewById(R.id.item_nro_gol_visitante);
					golCV = (ImageView)itemFicha.findViewById(R.id.item_gol_contra_visitante);
					nGolCV = (TextView)itemFicha.findViewById(R.id.item_nro_gol_contra_visitante);
					yellowV = (ImageView)itemFicha.findViewById(R.id.item_yellow_card_visitante);
					redV = (ImageView)itemFicha.findViewById(R.id.item_red_card_visitante);
					yrV = (ImageView)itemFicha.findViewById(R.id.item_yellow_red_card_visitante);
					saiuV = (ImageView)itemFicha.findViewById(R.id.item_saiu_visitante);
					entrouV = (ImageView)itemFicha.findViewById(R.id.item_entrou_visitante);
					
					nomeV.setText(awayPlayer.name);
					goleiroV.setVisibility(awayPlayer.isGoalKeeper ? View.VISIBLE : View.GONE);	
					golV.setVisibility(awayPlayer.goals > 0 ? View.VISIBLE : View.GONE);
					nGolV.setVisibility(awayPlayer.goals > 1 ? View.VISIBLE : View.GONE);
					nGolV.setText(awayPlayer.goals > 1 ? "(" + awayPlayer.goals + ")" : "");
					golCV.setVisibility(awayPlayer.reverseGoals > 0 ? View.VISIBLE : View.GONE);
					nGolCV.setVisibility(awayPlayer.reverseGoals > 1 ? View.VISIBLE : View.GONE);
					nGolCV.setText(awayPlayer.reverseGoals > 1 ? "(" + awayPlayer.reverseGoals + ")" : "");
					yellowV.setVisibility(awayPlayer.yellowCard && !awayPlayer.redCard ? View.VISIBLE : View.GONE);
					redV.setVisibility(awayPlayer.redCard && !awayPlayer.yellowCard ? View.VISIBLE : View.GONE);
					yrV.setVisibility(awayPlayer.yellowCard && awayPlayer.redCard ? View.VISIBLE : View.GONE);
					saiuV.setVisibility(awayPlayer.out ? View.VISIBLE : View.GONE);
					entrouV.setVisibility(awayPlayer.in ? View.VISIBLE : View.GONE);										
					// The row is added here; since awayPlayer is never null, every reserve row is
					// attached.
					reservas.addView(itemFicha);
				}
			}
			// The away coach is written once, after all reserve rows.
			TextView tecnicoV = (TextView)fichaPartida.findViewById(R.id.item_tecnico_visitante);
			tecnicoV.setText(ficha.coachV);			
			
			for (int i = 0; i < ficha.referees.size(); i++){
				
				LinearLayout itemArbitros = (LinearLayout)inflater.inflate(R.layout.ficha_partida_arbitro, null);
				itemArbitros.setBackgroundColor(i % 2 == 0 ? Color.parseColor("#F2F2F2") : Color.WHITE);
				
				if(i != 0){
					// Puts a spacer one pixel high before every referee except the first, so it
					// separates consecutive entries.
					View spacer = new View(context);
					spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, 0));
					arbitros.addView(spacer);
				}
				
				TextView arbitroPos = (TextView)itemArbitros.findViewById(R.id.arbitro_pos);
				
				// Indexes 1 and 2 both use the referees_2 label; from index 4 on, the label keeps
				// the layout's default text.
				switch (i){
					case 0: arbitroPos.setText(resources.getString(R.string.referees_1)); break;
					case 1: arbitroPos.setText(resources.getString(R.string.referees_2)); break;
					case 2: arbitroPos.setText(resources.getString(R.string.referees_2)); break;
					case 3: arbitroPos.setText(resources.getString(R.string.referees_3)); break;
				}
				
				TextView arbitroName = (TextView)itemArbitros.findViewById(R.id.arbitro_name);
				arbitroName.setText(ficha.referees.get(i).name);
				
				arbitros.addView(itemArbitros);
			}
			
			// The venue text is set last, after the referee rows have been added.
			TextView local = (TextView)fichaPartida.findViewById(R.id.item_local);
			local.setText(ficha.local);			
			
			return fichaPartida;
		}
		else
			return fichaPartida;			
	}
}
