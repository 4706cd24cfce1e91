/*
 * Shows one live football game with three views over a single LiveAdapter: minute-by-minute
 * narration, fan comments and the game's info sheet ("ficha"). The game comes either as a
 * parcelable extra or is fetched by id in LoadEventTask. Narration arrives from a bound narration
 * service and from RealTime broadcasts, while a repeating GAME_COUNTS broadcast refreshes comment
 * and check-in counts. The shared Event's optionSelected field records the chosen view (0
 * narration, 1 comments, 2 info sheet), and the tasks and receivers read it to decide what to put
 * in the adapter. eventConfiguration, filled by EventConfigurationTask, supplies the groupPath
 * that every comment request needs.
 */
package br.com.lanbelix.fyt.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.adapter.LiveAdapter;
import br.com.lanbelix.fyt.android.model.Comment;
import br.com.lanbelix.fyt.android.model.CommentsList;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.FichaPartida;
import br.com.lanbelix.fyt.android.model.ILiveGameTimeId;
import br.com.lanbelix.fyt.android.model.Narracao;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.ranking.Rank;
import br.com.lanbelix.fyt.android.realtime.RealTime;
import br.com.lanbelix.fyt.android.services.INarration;
import br.com.lanbelix.fyt.android.services.MinuteByMinuteBinder;
import br.com.lanbelix.fyt.android.ui.TFButton;
import br.com.lanbelix.fyt.android.util.HTTPAnnotatioHelper;
import br.com.lanbelix.fyt.android.util.HTTPMusaHelper;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONException;

public class TerraFutebolJogoAoVivoActivity extends FragmentActivity implements AdapterView.OnItemClickListener,ServiceConnection{

	/**
	 * Used both as the alarm intent's action and as counterUpdate's filter, so those two must stay
	 * in step.
	 */
	private final String GAME_COUNTS_FILTER_ACTION="br.com.lanbelix.fyt.android.receiver.GAMECOUNTS";

	/**
	 * Request code for the login screen started by ShowFacebook and matched in onActivityResult.
	 */
	public final int _vierwerLoginID=1;
	FeedItem event;
	FeedItem eventConfiguration;

	/**
	 * Latest comment count from counterUpdate; it keeps its previous value when no info sheet is
	 * loaded yet.
	 */
	int	total=0;
	/**
	 * Check-in count shown in the dialog as "+N" and copied into the Event by CheckingTask.
	 */
	int totalCheckins=1;
	LiveAdapter adapter;
	PullToRefreshListView mPullRefreshListView;
	/**
	 * Set only when the screen was opened by id; LoadEventTask then builds the event, and
	 * onStart/onStop then use the single-game service.
	 */
	String eventID;

	/**
	 * Running-task handles, kept so that switching views can cancel the others and avoid starting
	 * a second copy of a task that is still running.
	 */
	LoadMoreCommentsTask LMTask;
	EventConfigurationTask ECTask;
	UpdateCommentsListTask UCTask;

	INarration iNarration;
	ServiceConnection connection;
	ArrayList<FeedItem> minuteByMinute=new ArrayList<FeedItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live);
		connection=this;
		event=getIntent().getParcelableExtra("br.com.lanbelix.futebol.DETAIL");
		eventID=getIntent().getStringExtra("br.com.lanbelix.futebol.DETAIL.ID");
		adapter=new LiveAdapter(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Endless scrolling: reaching the bottom fetches the next comment page, but only while the
		// comments view is selected.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			public void onLastItemVisible() {
				if(((Event)event.item).optionSelected==1)
					(new LoadMoreCommentsTask()).execute();

			}
		});
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnItemClickListener(this);
		(new LoadEventTask()).execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(event!=null){
			// The single-game narration service is started as well as bound when the screen came
			// from an id, or when gameTimeInfo.id is FIM_JOGO. Otherwise the screen only binds to the
			// shared service.
			if(eventID!=null || ((Event)event.item).gameTimeInfo.id==ILiveGameTimeId.FIM_JOGO){
				Intent its=new Intent("FMT.MINUTE.BY.MINUTE.LISTEN_ONE");
				its.putExtra("GAME", event);
				startService(its);
				bindService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN_ONE"), connection, Context.BIND_AUTO_CREATE);
			}else
				bindService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"), connection, Context.BIND_AUTO_CREATE);
			registerReceiver(counterUpdate,new IntentFilter(GAME_COUNTS_FILTER_ACTION));
			registerReceiver(gameUpdate,new IntentFilter(RealTime.AUTHORITY));
			// The repeating alarm uses the action counterUpdate listens for, so counts refresh
			// while the screen is visible; onStop removes it under the same isGolaGol test.
			if(!((Event)event.item).isGolaGol)
				Utilities.setAlarm(this, new Intent(GAME_COUNTS_FILTER_ACTION), 1, 60000);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(event!=null){
			if(!((Event)event.item).isGolaGol)
				Utilities.unsetAlarm(this, new Intent(GAME_COUNTS_FILTER_ACTION));
			unregisterReceiver(counterUpdate);
			unregisterReceiver(gameUpdate);
			unbindService(connection);
			// The single-game service stops under the same test that started it in onStart, which
			// starts it again when the screen comes back.
			if(eventID!=null || ((Event)event.item).gameTimeInfo.id==ILiveGameTimeId.FIM_JOGO)
				stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN_ONE"));
		}
	}

	/**
	 * Switches to the info-sheet view, cancels the comment loaders so they cannot write comments
	 * into it, and reloads the sheet unless a load is already running.
	 */
	public void showProfile(View v){
		if(!((Event)event.item).isGolaGol){
			((Event)event.item).optionSelected=2;
			adapter.setLive(event);

			if(LMTask!=null && LMTask.getStatus()!=AsyncTask.Status.FINISHED)
				LMTask.cancel(true);
			if(UCTask!=null && UCTask.getStatus()!=AsyncTask.Status.FINISHED)
				UCTask.cancel(true);
			if(ECTask==null || ECTask.getStatus()==AsyncTask.Status.FINISHED){
				(ECTask=new EventConfigurationTask()).execute();
			}
		}
	}

	/**
	 * Replaces the list with the narration dataset the service holds for this event; it does
	 * nothing until the service is bound and has data for this idEvent.
	 */
	public void showNarracao(View v){
		if(!((Event)event.item).isGolaGol && iNarration!=null && (iNarration.getRealtime(((Event)event.item).idEvent))!=null){
			((Event)event.item).optionSelected=0;
			adapter.setLive(event);
			// Clearing and notifying before adding all items lets the list drop the previous
			// view's rows first.
			adapter.cleanToChange();
			adapter.notifyDataSetChanged();
			adapter.addAllToEnd(iNarration.getRealtime(((Event)event.item).idEvent).dataset);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Switches to comments and reloads the first page; the profile and load-more tasks are
	 * cancelled so their results do not land in the comment list.
	 */
	public void showComments(View v){
		if(!((Event)event.item).isGolaGol){
			((Event)event.item).optionSelected=1;
			adapter.setLive(event);
			adapter.cleanToChange();
			adapter.notifyDataSetChanged();

			if(LMTask!=null && LMTask.getStatus()!=AsyncTask.Status.FINISHED)
				LMTask.cancel(true);
			if(ECTask!=null && ECTask.getStatus()!=AsyncTask.Status.FINISHED)
				ECTask.cancel(true);
			if(UCTask==null || UCTask.getStatus()==AsyncTask.Status.FINISHED)
				(UCTask=new UpdateCommentsListTask()).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		Intent it=new Intent(this,TerraFutebolCommentDetailActivity.class);
		// The detail screen gets the item's inner model object, not the FeedItem wrapper.
		it.putExtra("br.com.lanbelix.futebol.DETAIL", ((FeedItem)((Adapter)list.getAdapter()).getItem(position)).item);
		startActivity(it);

		TerraFutebolApplication application=(TerraFutebolApplication)getApplication();
		// Tracking goes to the selected country's lower-cased abbreviation, with the selected
		// team's object_id.
		TrackingTask tt=new TrackingTask(application,application.countryAbrevNames[application.getCountrySelected()].toLowerCase());
		tt.execute("comment_fan",application.myTeams[application.getTeamSelected()].object_id);
	}

	/**
	 * Resolves the event: a parcelled one is used as is, otherwise it is fetched by eventID. A
	 * failed or empty fetch closes the screen.
	 */
	private class LoadEventTask extends AsyncTask<Void, Void, Void> {
		boolean showEvent=false;

		@Override
		protected Void doInBackground(Void... params) {

			if(event!=null){
				showEvent=true;
			}else {
				TerraFutebolApplication application = (TerraFutebolApplication) getApplication();
				FeedItem x = new FeedItem();
				x.id = eventID;
				x.type = "LIVE";
				try {
					// On JSONException x.item stays null, which leads to finish() below.
					x.item = HTTPMusaHelper.getLiveEventId(application.getCountryCode(), eventID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (x.item != null) {
					event = x;
					showEvent = true;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(showEvent){
				adapter.setLive(event);
				adapter.notifyDataSetChanged();
				(new CheckingTask()).execute();
				(new EventConfigurationTask()).execute();
				// When opened by id, event was still null during the lifecycle onStart, which then
				// skipped service binding and receiver registration; this call does that now.
				if(eventID!=null)
					onStart();
			}else
				finish();


		}
	}

	/**
	 * Loads the info sheet for the event's lower-cased country and idEvent; it is shown only while
	 * optionSelected is 2.
	 */
	private class EventConfigurationTask extends AsyncTask<Void, Void, Void> {
		FichaPartida ficha;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the cached sheet right away while the fresh one loads.
			if(eventConfiguration!=null && ((Event)event.item).optionSelected==2){
				adapter.cleanToChange();
				adapter.addItem(eventConfiguration,1);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			ficha=HTTPMusaHelper.getEventConfiguration(((Event)event.item).country.toLowerCase(), ((Event)event.item).idEvent);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// eventConfiguration is set even when ficha is null; comment code checks the inner
			// FichaPartida before use.
			eventConfiguration=new FeedItem();
			eventConfiguration.type="FICHA_PARTIDA";
			eventConfiguration.item=ficha;

			// The adapter gets the sheet's groupPath only when the sheet loaded.
			if(ficha!=null)
				adapter.setGroupPath(ficha.groupPath);

			if(((Event)event.item).optionSelected==2){
				adapter.cleanToChange();
				adapter.addItem(eventConfiguration,1);
				adapter.notifyDataSetChanged();
			}

		}
	}



	/**
	 * Fetches the page after the list's last row. If that row is a comment, the request is keyed
	 * by its application, groupPath, objectId and id with "N". If it is the event header row, the
	 * first page is requested, as in UpdateCommentsListTask.
	 */
	private class LoadMoreCommentsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			int lastPosition=adapter.getCount()-1;
			FeedItem x=adapter.getItem(lastPosition);
			CommentsList listComments=null;
			if(x.type.equals("COMMENT")){
				Comment cx=(Comment)x.item;
				listComments= HTTPAnnotatioHelper.getCommentList(cx.application, cx.groupPath, cx.objectId, x.id, "N");
			}else{
				Event ev=(Event)x.item;
				FichaPartida ficha=null;
				if(eventConfiguration!=null)
					ficha=(FichaPartida)eventConfiguration.item;
				// Without a loaded info sheet there is no groupPath, so nothing is fetched and the
				// page stays null.
				if(ficha!=null)
					listComments=HTTPAnnotatioHelper.getCommentList("MinuteByMinute",ficha.groupPath,"MINUTEBYMINUTE_"+ev.idCobertura+"_"+ev.idEvent,null,null);
			}

			final CommentsList page = listComments;
			// The list changes on the UI thread, together with its notification.
			runOnUiThread(new Runnable() {
				public void run() {
					int i = 0;
					int leng=0;
					if(page!=null && page.list!=null)
						leng=page.list.size();
					// New rows go right after the old last row: with lastPosition 5 they land at
					// 6, 7 and so on. The loop stops at the first item addItem rejects.
					for(;i<leng;i++)
						if(!adapter.addItem(page.list.get(i),i+lastPosition+1))
							break;
					adapter.notifyDataSetChanged();
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			adapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			mPullRefreshListView.onRefreshComplete();
		}

	}

	/**
	 * Rebuilds the comments view from the first page under a blocking progress dialog; row 0 is
	 * expected to hold the event.
	 */
	private class UpdateCommentsListTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog=ProgressDialog.show(TerraFutebolJogoAoVivoActivity.this,"", getString(R.string.wait),false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			FeedItem x=adapter.getItem(0);
			Event ev=(Event)x.item;
			FichaPartida ficha=null;
			if(eventConfiguration!=null)
				ficha=(FichaPartida)eventConfiguration.item;

			if(ficha!=null){
				CommentsList listComments;
				// The thread key is "MINUTEBYMINUTE_" + idCobertura + "_" + idEvent, the same one
				// used by load-more and the count request.
				listComments=HTTPAnnotatioHelper.getCommentList("MinuteByMinute",ficha.groupPath,"MINUTEBYMINUTE_"+ev.idCobertura+"_"+ev.idEvent,null,null);

				runOnUiThread(new Runnable() {
					public void run() {
						int leng=0;
						if(listComments.list!=null)
							leng=listComments.list.size();
						// Clearing and refilling happen in one UI-thread run, so the list never
						// shows a half-built state; comments start at position 1, after the event
						// row.
						adapter.cleanToChange();

						int i=0;
						for(;i<leng;i++){
							adapter.addItem(listComments.list.get(i),i+1);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			adapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			// The dialog is dismissed on both finish and cancel, including when no sheet was
			// loaded and nothing was fetched.
			dialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			mPullRefreshListView.onRefreshComplete();
			dialog.dismiss();
		}

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		MinuteByMinuteBinder nb=(MinuteByMinuteBinder)service;
		iNarration=nb.getNarrationConnection();
		// Once bound, the screen switches to narration if the service already holds data for this
		// event.
		showNarracao(null);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		iNarration=null;
	}

	/**
	 * Handles RealTime narration broadcasts and ignores those for other events. MINUTEBYMINUTE
	 * items update the header's time state, both scores and the minute. The narration list is
	 * redrawn only while narration is the selected view.
	 */
	private BroadcastReceiver gameUpdate=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b=intent.getExtras();
			if(b!=null){
				FeedItem x=b.getParcelable("FYT.JOGO.NARRACAO");
				Narracao narracao=(Narracao)x.item;
				if(((Event)narracao.event.item).idEvent==((Event)event.item).idEvent){
					if(x.type.equals("MINUTEBYMINUTE")){
						((Event)event.item).gameTimeInfo.id=((Event)narracao.event.item).gameTimeInfo.id;
						((Event)event.item).teams[0].score.gols=((Event)narracao.event.item).teams[0].score.gols;
						((Event)event.item).teams[1].score.gols=((Event)narracao.event.item).teams[1].score.gols;
						((Event)event.item).minute=narracao.minuto;
						adapter.setLive(event);
					}
					adapter.notifyDataSetChanged();
					if(((Event)event.item).optionSelected==0)
						showNarracao(null);
				}
			}
		}
	};

	/**
	 * Each GAME_COUNTS broadcast refreshes the comment count in the background and re-runs the
	 * check-in request.
	 */
	private BroadcastReceiver counterUpdate=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					Event e=(Event)event.item;
					FichaPartida ficha=null;

					if(eventConfiguration!=null)
						ficha=(FichaPartida)eventConfiguration.item;

					// Without an info sheet, total keeps its earlier value and that value is
					// written back below.
					if(ficha!=null)
						total= HTTPAnnotatioHelper.getCommentCount("MinuteByMinute", "MINUTEBYMINUTE_"+e.idCobertura+"_"+e.idEvent, ficha.groupPath);

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					((Event)event.item).numComments=total;
					adapter.setLive(event);
					adapter.notifyDataSetChanged();
				}
			}.execute();

			new CheckingTask().execute();
		}
	};

	/**
	 * Reports this device's check-in for the game and reads back the total. The preference key is
	 * home short name, away short name, home short name again and idEvent, joined by dots, e.g.
	 * "AAA.BBB.AAA.42". The count argument is 1 only while that key is unset and 0 afterwards, so
	 * repeated runs from counterUpdate send 0.
	 */
	private class CheckingTask extends AsyncTask<Void, Void, Void> {

		boolean madeCheckin=false;

		@Override
		protected Void doInBackground(Void... params) {
			Event e=(Event)event.item;
			SharedPreferences settings = getSharedPreferences("followyourteam.terra", MODE_PRIVATE);
			madeCheckin = settings.getBoolean(((Event)event.item).teams[0].getShortName(Locale.getDefault().getCountry().toLowerCase())+"."+((Event)event.item).teams[1].getShortName(Locale.getDefault().getCountry().toLowerCase())+"."+((Event)event.item).teams[0].getShortName(Locale.getDefault().getCountry().toLowerCase())+"."+((Event)event.item).idEvent,false);
			totalCheckins= HTTPAnnotatioHelper.postChecking(Rank.server, Rank.addRank(e.teams[0].getShortName(Locale.getDefault().getCountry().toLowerCase())+"."+e.teams[1].getShortName(Locale.getDefault().getCountry().toLowerCase())+"."+e.teams[0].getShortName(Locale.getDefault().getCountry().toLowerCase())+"."+e.idEvent, madeCheckin?0:1,e.url));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Event e=(Event)event.item;

			// The flag is stored after the first request, so later runs know the check-in was
			// already counted.
			if(!madeCheckin){
				SharedPreferences settings = getSharedPreferences("followyourteam.terra", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(e.teams[0].getShortName(Locale.getDefault().getCountry().toLowerCase())+"."+e.teams[1].getShortName(Locale.getDefault().getCountry().toLowerCase())+"."+e.teams[0].getShortName(Locale.getDefault().getCountry().toLowerCase())+"."+e.idEvent,true);
				editor.commit();
			}
			e.numCheckins=totalCheckins;
			adapter.setLive(event);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * With an open Facebook session, shows the check-in dialog with the current count. Without
	 * one, it opens the login screen, and a successful login reopens this dialog through
	 * onActivityResult.
	 */
	public void showCheckinDialog(View v){
		final Session session = Session.getActiveSession();

		if (session!=null && session.isOpened()) {
			final Dialog dialog=new Dialog(this);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.checkin_dialog);
			dialog.setCancelable(true);
			Button publish=(Button)dialog.findViewById(R.id.publish_button);
			publish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Session session = Session.getActiveSession();
					// Publishing also needs the info sheet loaded; otherwise the click does
					// nothing and the dialog stays open.
					if(session!=null && session.isOpened() && eventConfiguration!=null){
						Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user, Response response) {
								if (user != null) {
									Utilities.publishStory(new Formatter().format(getString(R.string.checkin_msg), user.getName(), ((Event) event.item).teams[0].getName(Locale.getDefault().getCountry().toLowerCase()), ((Event) event.item).teams[1].getName(Locale.getDefault().getCountry().toLowerCase()), getString(R.string.app_name)).toString(), getString(R.string.msg_download_app), ((Event) event.item).url);
								}
								// The dialog closes after the user request returns, even when no
								// user came back and nothing was published.
								dialog.dismiss();
							}
						});
					}
				}
			});

			TFButton cancel=(TFButton)dialog.findViewById(R.id.dialog_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			TextView checkinCount=(TextView)dialog.findViewById(R.id.dialog_checkin_count);
			checkinCount.setText("+"+totalCheckins);
			dialog.show();
		}else
			ShowFacebook();
	}

	private void ShowFacebook(){
		Intent viewerItent=new Intent(this,TerraFutbolLoginInfoActivity.class);

    	startActivityForResult(viewerItent, _vierwerLoginID);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case _vierwerLoginID:
			if (resultCode == RESULT_OK) {

				TerraFutebolApplication application=(TerraFutebolApplication)getApplication();
				// Facebook setup runs before the dialog is reopened, so showCheckinDialog finds
				// the session open.
				Utilities.FacebookOn(this, application, false, true);

				showCheckinDialog(null);
			}
			break;
		}
	}
}
