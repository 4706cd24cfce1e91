/*
 * Shows a scrolling feed of news, videos, photos, fan comments and live-match rows, fetched in
 * pages from a feed service and cached on the application object. When the activity is created,
 * the adapter is built and reload() starts FirstLoadTask, but only when the application's cached
 * feed is empty. That task calls loadNewData off the UI thread, which queries the service and then
 * inserts the results into the adapter on the UI thread; loadOldData appends older pages after the
 * last row. Between onStart and onStop, two receivers merge live-match updates into the adapter,
 * and onStop also cancels any unfinished task. Tapping a row opens a detail or media screen chosen
 * by the item type and sends a tracking hit.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolCommentDetailActivity;
import br.com.lanbelix.fyt.android.TerraFutebolMediaActivity;
import br.com.lanbelix.fyt.android.TerraFutebolNewsDetailActivity;
import br.com.lanbelix.fyt.android.adapter.FeedItensAdapter;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.Comment;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedFilter;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.FeedList;
import br.com.lanbelix.fyt.android.model.Game;
import br.com.lanbelix.fyt.android.model.GameFilter;
import br.com.lanbelix.fyt.android.model.GameList;
import br.com.lanbelix.fyt.android.model.ILiveGameTimeId;
import br.com.lanbelix.fyt.android.model.Narracao;
import br.com.lanbelix.fyt.android.model.Photo;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.model.Video;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.realtime.RealTime;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class TerraFutebolFeedListFragment extends TerraFutebolBaseListFragment{

	private TerraFutebolApplication app;
	private FeedItensAdapter adapter;
	/**
	 * Passed unchanged as the feed filter of every new and old page request, so it must be set
	 * before a load runs.
	 */
	private String[] filterType;
	/**
	 * When true, the adapter's ads flag is set and the live-ticker alarm is scheduled in onStart
	 * and cancelled in onStop. It must be set before onActivityCreated and onStart to affect them.
	 */
	private boolean show_event_aovivo = true;
	/**
	 * Written only by GetGameToday when it finds a match for today.
	 */
	Game game;
	/**
	 * The current background load. reload, onStop and the load methods cancel it while it is not
	 * FINISHED.
	 */
	AsyncTask<Void, Void, Void> task;

	public void setFilterType(String filterType[]){
		this.filterType = filterType;
	}
	
	public void showAovivo(boolean value){
		show_event_aovivo = value;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		TFLog.d("br.com.lanbelix.futebol","onActivityCreated()");
		
		app = (TerraFutebolApplication) getActivity().getApplication();
		
		ListView list = getListView();
		// A zero cache color hint turns off the list's solid scroll-cache fill, so rows keep their
		// own backgrounds while scrolling.
		list.setCacheColorHint(0);
		list.setDivider(new ColorDrawable(Color.parseColor("#e6e7e8")));
		list.setDividerHeight(0);
		
		// The adapter must exist before reload, which clears it.
		adapter = new FeedItensAdapter(getActivity());
		if(show_event_aovivo){
			adapter._ads = true;
		}
		setListAdapter(adapter);
		// When the application already holds a feed, reload fetches nothing.
		reload();
	}

	@Override
	public void onStart() {
		super.onStart();
		// gameUpdate is a global receiver keyed on RealTime.AUTHORITY as its action, while
		// liveTicker only hears in-process broadcasts through LocalBroadcastManager.
		getActivity().registerReceiver(gameUpdate, new IntentFilter(RealTime.AUTHORITY));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(liveTicker, new IntentFilter("br.com.lanbelix.futebol.LIVE"));
		if(show_event_aovivo){
			getActivity().stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));
			// The interval is (1000*60)*5 = 300000 ms, five minutes, the same value GetGameToday
			// passes.
			Utilities.setAlarm(getActivity(), new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"), 1, (1000*60)*5);
			Utilities.setAlarm(getActivity(), new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"), 1, (1000*60)*5);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(liveTicker);
		if(show_event_aovivo){
			Utilities.unsetAlarm(getActivity(), new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"));
		}
		app.isMintoMinOn = false;
		if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){				
			task.cancel(true);
		}
		// This must pair with the registration in onStart; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(gameUpdate);
	}

	/**
	 * Reads the narration FeedItem under "FYT.JOGO.NARRACAO" and handles only MINUTEBYMINUTE
	 * items: the final game time removes that match from the live row, any other time updates it.
	 * Any exception, including one from a missing extra, is logged and swallowed.
	 */
	private BroadcastReceiver gameUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(getActivity()!=null){
				try{			
					Bundle b  = intent.getExtras();
					if(b!=null)
					{
						FeedItem narracao = b.getParcelable("FYT.JOGO.NARRACAO");
						if(narracao.type.equals("MINUTEBYMINUTE")){
							Narracao n = (Narracao) narracao.item;
							// game time 8 means the match is over
							if(n.gameTimeId == ILiveGameTimeId.FIM_JOGO){
								adapter.removeMatchLive(n.event);
							}else{
								adapter.updMatchLive(n.event);
							}
						}
					}
				}catch (Exception e) {
					TFLog.d("br.com.lanbelix.futebol", e.getMessage());
				}
			}
		}
	};
	
	/**
	 * A null "EVENTS" list removes the live row, and an empty list changes nothing. A non-empty
	 * list is wrapped in one FeedItem of type LIVE whose items are the games, which replaces or
	 * adds the live row through addLive.
	 */
	private final BroadcastReceiver liveTicker = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if(getActivity()!=null){
					ArrayList<FeedItem> jogos = intent.getParcelableArrayListExtra("EVENTS");	
					if(jogos == null){
						adapter.removeLive();
					}else{					
						if(jogos.size() > 0 && adapter!=null){
							FeedItem item = new FeedItem();
							item.type = "LIVE";
							item.date = "01/01/2013";
							item.items = jogos;
							adapter.addLive(item);					
						}
					}
				}
			}catch (Exception e) {
				TFLog.d("br.com.lanbelix.futebol", e.getMessage());
			}
		}
	};
	
	/**
	 * Loads the selected team's games for the current month and builds an Event for a game dated
	 * today that involves the team. The loop doesn't stop at the first hit, so with several
	 * matches the last one fills game and e.
	 */
	private class GetGameToday extends AsyncTask<Void,Void,Void>{
		
		Event e;
		
		@Override
		protected Void doInBackground(Void... params) {
			TerraFutebolApplication app = (TerraFutebolApplication) getActivity().getApplication();
			Team team = app.get_team_selected();
			Calendar data = Calendar.getInstance();
			int ano = data.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based. With the +1, the third month formats as "03", so
			// mesAno is "03" followed by the four-digit year.
			int mes = data.get(Calendar.MONTH) + 1;
			NumberFormat formatter = new DecimalFormat("00");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String today = sdf.format(Calendar.getInstance().getTime());
			
			GameFilter filter = new GameFilter();
			filter.idClube = team.id_live;
			filter.idFornecedor = GameFilter.getIdFornecedor(app.getCountryAbrev());
			filter.countryCode = app.getCountryAbrev();
			filter.mesAno = formatter.format(mes).concat(String.valueOf(ano));
			
			Iterator<Game> jogos = GameList.loadGames(filter).iterator();
			while(jogos.hasNext()){
				Game jogo = jogos.next();
				data.setTime(jogo.dataPartida);
				String dtGame = jogo.getDataPartida("yyyyMMdd", new Locale("pt","BR"));
				// Comparing yyyyMMdd strings matches on the calendar day only, ignoring the
				// kickoff time.
				if(dtGame.equals(today)){
					// The team is matched by id_musa against either club, while the request filter
					// used id_live.
					if(jogo.clubes[0].idClube.equals(team.id_musa) || jogo.clubes[1].idClube.equals(team.id_musa)){
						jogo.today = true;
						game = jogo;
						Utilities.setAlarm(getActivity(), new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"), 1, 300000);
						e = new Event();
						e.coverage = jogo.getNomeCampeonato(Locale.getDefault().getCountry().toLowerCase());
						e.local = jogo.nomeEstadio;
						e.teams[0].name = new String[] {jogo.clubes[0].nome,jogo.clubes[0].nome,jogo.clubes[0].nome};
						e.teams[1].name = new String[] {jogo.clubes[1].nome,jogo.clubes[1].nome,jogo.clubes[1].nome};
						e.gameTimeInfo.id = -1;
						
						// Both scores are copied only when the first club has a result.
						if(jogo.clubes[0].hasResult){
							e.teams[0].score.gols = jogo.clubes[0].resultado;
							e.teams[1].score.gols = jogo.clubes[1].resultado;
						}
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, so the adapter is changed there, and only when
			// a game was found.
			if(e != null){
				FeedItem live = new FeedItem();
				live.item = e;
				live.type = "LIVE";
				adapter.addLive(live);
			}
		}
	}

	@Override
	protected void reload() {
		TFLog.d("br.com.lanbelix.futebol","--------> reload()");
		TerraFutebolApplication app = (TerraFutebolApplication) getActivity().getApplication();
		// An unfinished earlier task is cancelled first, so the cleared adapter is not refilled by
		// a stale load.
		if(app.feed == null || app.feed.size() <= 0){
			if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){				
				task.cancel(true);
			}
			adapter.clear();
			adapter.notifyDataSetChanged();
			task = new FirstLoadTask();
			task.execute();
		}
	}
	
	private class FirstLoadTask extends AsyncTask<Void, Void, Void>{
		
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(), "", getString(R.string.wait), false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// loadNewData posts its own adapter changes to the UI thread, so there is nothing to
			// return.
			if(!isCancelled())
				loadNewData();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(getActivity()!=null){
				try{
					// Skipped when the fragment is detached; any exception here, such as one from
					// dismissing the dialog, is only logged.
					adapter.notifyDataSetChanged();
					getListView().setVisibility(View.VISIBLE);
					dialog.dismiss();
				}
				catch (Exception e) {
					TFLog.d("br.com.lanbelix.futebol", e.getMessage());
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// AsyncTask calls onCancelled instead of onPostExecute after cancel, so the dialog
			// must be dismissed here as well.
			dialog.dismiss();
		}
		
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	protected void loadNewData() {
		
		// Called from FirstLoadTask's background thread. With no article loaded yet, the request
		// is a first page of 10 with no anchor.
		if(getActivity()!=null){
			final TerraFutebolApplication application = (TerraFutebolApplication) getActivity().getApplication();
			FeedFilter filter = new FeedFilter();
			filter.channelId = application.get_channel();
			filter.objectId = application.get_objet_id();
			filter.application = "followyourteam";
			filter.groupPath = application.getCountryAbrev();
			filter.newsSize = "0";
			filter.pageSize = "10";
			filter.feedFilter = filterType;
			filter.country = filter.groupPath;
			
			// Scanning from position 0 finds the topmost article and skips LIVE and other rows
			// above it. That article becomes the anchor for fetching newer items, with pageSize
			// "-5" and fetchNew "true".
			for(int i = 0; i < adapter.getCount(); i++){
				FeedItem item = adapter.getItem(i);
				if(item.type.equals("ARTICLE")){
					filter.fromId = item.id;
					filter.fromType = item.type.toLowerCase();
					filter.fetchNew = "true";
					filter.pageSize = "-5";
					break;
				}
			}
			
			final ArrayList<FeedItem> temp;
			if(false)
				temp = (ArrayList<FeedItem>) FeedList.loadFeeds(filter);
			else{
				temp = (ArrayList<FeedItem>) FeedList.loadFeedsLatam(filter);
			}
			
			// The list changes on the UI thread, together with its notification: a layout pass
			// between the two would bind rows of one kind to views of another.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// index counts only the kept items, so they land at the top in service order:
					// three kept items go to positions 0, 1 and 2, ahead of the existing rows.
					int index = 0;
					
					for(int i = 0; i < temp.size(); i++){
						// comments are only shown when they belong to the current object
						boolean addItem = true;
						// Non-comments are always kept; a comment is kept only when its objectId
						// equals its own customData_objectId.
						if(temp.get(i).type.equals("COMMENT")){
							addItem = false;
						}
						if(temp.get(i).type.equals("COMMENT")){
							Comment comment = (Comment) temp.get(i).item;
							if(comment.objectId.equals(comment.customData_objectId)){
								addItem = true;
							}
						}
						if(addItem){
							adapter.addItem(index, temp.get(i));
							index++;
						}
					}
					
					// The cache now refers to the adapter's own list, and a non-empty cache makes
					// later reload calls skip fetching.
					application.feed = adapter._d;
					adapter.notifyDataSetChanged();
				}
			});
			return;
		}
		// Reached only when the fragment has no activity; any running load is then cancelled.
		if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){				
			task.cancel(true);
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void loadOldData() {
		
		if(getActivity()!=null){
			final TerraFutebolApplication application = (TerraFutebolApplication) getActivity().getApplication();
			FeedFilter filter = new FeedFilter();
			filter.channelId = application.get_channel();
			filter.objectId = application.get_objet_id();
			filter.application = "followyourteam";
			filter.groupPath = application.getCountryAbrev();
			filter.newsSize = "0";
			filter.feedFilter = filterType;
			filter.country = filter.groupPath;
			
			if(adapter.getCount() > 0){
				FeedItem item = adapter.getItem(adapter.getCount() - 1);
				// A trailing LIVE row gives no anchor, so the request then carries no fromId and
				// no fetchNew, like an empty list.
				if(!item.type.equals("LIVE")){
					filter.fromId = item.id;
					filter.fromType = item.type.toLowerCase();
					filter.fetchNew = "false";
				}
			}
			
			final ArrayList<FeedItem> temp;
			if(false)
				temp = (ArrayList<FeedItem>) FeedList.loadFeeds(filter);
			else
				temp = (ArrayList<FeedItem>) FeedList.loadFeedsLatam(filter);
			
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					for(int i = 0; i < temp.size(); i++){
						boolean addItem = true;
						if(temp.get(i).type.equals("COMMENT")){
							addItem = false;
						}
						if(temp.get(i).type.equals("COMMENT")){
							Comment comment = (Comment) temp.get(i).item;
							if(comment.objectId.equals(comment.customData_objectId)){
								addItem = true;
							}					
						}
						if(addItem){
							// addItem without an index appends, so older items follow the current
							// ones in service order.
							adapter.addItem(temp.get(i));
						}
					}
					
					application.feed = adapter._d;
					adapter.notifyDataSetChanged();
				}
			});
			return;
		}
		if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){				
			task.cancel(true);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		String hit;
		
		TerraFutebolApplication application = (TerraFutebolApplication) getActivity().getApplication();		
		FeedItem item = (FeedItem) l.getAdapter().getItem(position);
		Intent it;
		if(item.type.equals("ARTICLE")){
			hit = "news_detail";
			it = new Intent(getActivity(), TerraFutebolNewsDetailActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("br.com.lanbelix.futebol.DETAIL", item);
			application.Title = getResources().getString(R.string.mn_app_action_copa_news_title);
			startActivity(it);
			getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}else if(item.type.equals("LIVE")){	
			hit = "match_narration";
			getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);			
		}else if(item.type.equals("VIDEO")){
			hit = "video";
			Video e = (Video) item.item;
			it = new Intent(getActivity(), TerraFutebolMediaActivity.class);
			it.putExtra("url", e.urlPlayer);
			it.putExtra("videoid", e.id);
			it.putExtra("type", "video");
			it.putExtra("country", application.getCountryAbrev());
			startActivity(it);
			getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);		
		}else if(item.type.equals("PHOTO")){
			hit = "photo";
			Photo e = (Photo) item.item;
			it = new Intent(getActivity(), TerraFutebolMediaActivity.class);
			it.putExtra("url", e.url);
			it.putExtra("type", "gallery");
			startActivity(it);
			getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);				
		}else{
			// Every type not handled above is treated as a comment; any other payload throws
			// ClassCastException here.
			Comment comment = (Comment) item.item;
			hit = "comment_fan";
			it = new Intent(getActivity(), TerraFutebolCommentDetailActivity.class);
			it.putExtra("br.com.lanbelix.futebol.DETAIL", comment);
			application.Title = getResources().getString(R.string.mn_app_action_copa_comment);
			startActivity(it);
			getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);				
		}	
		
		// Runs for every tap, sending the hit name chosen above together with the current object
		// id.
		TrackingTask tt = new TrackingTask(application, application.getCountryAbrev());
		tt.execute(hit,application.get_objet_id());		
	}

	@Override
	protected void setLive(FeedItem item) {
		if(getActivity()!=null){
			try{
				if(item != null && ((Event)item.item).channel != null){
					adapter.addLive(item);						
				}else{
					adapter.removeLive();
				}
			}catch (Exception e) {
				TFLog.d("br.com.lanbelix.futebol", e.getMessage());
			}
		}
	}

	
}
