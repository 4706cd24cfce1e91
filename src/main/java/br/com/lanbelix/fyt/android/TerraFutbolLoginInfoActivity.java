/*
 * Signs the user in with Facebook and syncs the account with the app's server, then closes with a
 * result. onCreate restores a cached session or opens one with the login UI. UiLifecycleHelper,
 * which is fed the lifecycle and activity-result calls, reports state changes to
 * onSessionStateChange. An open session starts a service request for the user's data. Each reply
 * comes back as a local broadcast that the receiver dispatches by request code, and the receiver
 * may then start a follow-up team or settings request. The receiver is registered only between
 * onStart and onStop, so replies broadcast while the screen is stopped are not seen.
 */
package br.com.lanbelix.fyt.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import br.com.lanbelix.fyt.android.debug.Cronometer;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.ServerErrorReport;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.model.User;
import br.com.lanbelix.fyt.android.util.Constants;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Formatter;

public class TerraFutbolLoginInfoActivity extends Activity {
	
	/**
	 * Shared timer started in onCreate. Its elapsed time is logged once the final save reply
	 * arrives.
	 */
	private Cronometer crono;
	
	private UiLifecycleHelper uiHelper;
	/**
	 * Milliseconds to wait before a failure finish. Server errors wait twice as long, 2000 ms.
	 */
	private final int CLOSE_WINDOW_DELAY = 1000;
	
	/**
	 * This callback is passed both to UiLifecycleHelper and to the open calls, so every session
	 * change reaches onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	};
	
	/**
	 * A session that is open asks the service for the user's data, and the result arrives as code
	 * GETUSERDATA in the receiver. A closed or failed login closes the screen after the delay.
	 */
	private void onSessionStateChange(Session session, SessionState state,  Exception exception) {
		if(session!=null){
			
			// Transitional states, such as opening, match none of the branches and do nothing.
			if (session.isOpened()) {
				
				// The service is named by an action string. It gets the access token and the
				// request code that the receiver's switch expects back.
				Intent it = new Intent("br.com.lanbelix.fyt.services.GETUSERDATA");
				it.putExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN", session.getAccessToken());
				it.putExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.GETUSERDATA);
				startService(it);
				
			} else if (session.getState().equals(SessionState.CLOSED)) {
				
				closeScreenDelayed(CLOSE_WINDOW_DELAY);

			}else if (session.getState().equals(SessionState.CLOSED_LOGIN_FAILED)) {
				
				closeScreenDelayed(CLOSE_WINDOW_DELAY);
				
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crono = Cronometer.getInstance();
		crono.start();
		// The helper gets the same callback, so it can report session changes while it follows the
		// activity lifecycle.
		uiHelper = new UiLifecycleHelper(TerraFutbolLoginInfoActivity.this, callback);
		uiHelper.onCreate(savedInstanceState);

		Session session = Session.getActiveSession();
		// When there is no active session yet, a new one is created from the application context
		// so that its state can be checked.
		if (session == null) {
			session = new Session(getApplicationContext());
		}
		
		// A token loaded from the cache is opened for reading without the login dialog. Any other
		// state goes through openActiveSession, whose true argument allows the login UI to appear.
		if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
			session.openForRead(new Session.OpenRequest(TerraFutbolLoginInfoActivity.this).setCallback(callback));
			
		} else {
			Session.openActiveSession(TerraFutbolLoginInfoActivity.this, true, callback);
		}
		
		setContentView(R.layout.process);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Facebook SDK finish a login dialog and fire the session
		// callback.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Posts a new-user story only when the session is open. The profile request is asynchronous,
	 * so the story may be posted after the screen has closed.
	 */
	private void publishOnFacebook(final TerraFutebolApplication application){
		
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			
			// Make an API call to get user data and define a 
			// new callback to handle the response.
			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					// If the response is successful
					if (user != null) {
						Formatter formatter = new Formatter();
						// The lowercased country abbreviation selects the message template, app
						// name, download text and link. The template is filled with the user's
						// name, the selected team's name and the app name, in that order.
						Utilities.publishStory(formatter.format(Utilities.getMsgNewUser(application.countryAbrevNames[application.getCountrySelected()].toLowerCase()), user.getName(), application.myTeams[application.getTeamSelected()].team_name, Utilities.getAppName(application.countryAbrevNames[application.getCountrySelected()].toLowerCase())).toString(),
								Utilities.getDownloadInfo(application.countryAbrevNames[application.getCountrySelected()].toLowerCase()), Utilities.getCountryLink(application.countryAbrevNames[application.getCountrySelected()].toLowerCase()));
					}   
				}
			});
		}
		
	}
	
	private void closeOK(){
		Intent resultIntent = new Intent();
		// RESULT_OK tells the caller that login and sync finished. The delayed close sets no
		// result.
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
	private void closeScreenDelayed(long delayMillis){
		// The Handler is bound to the thread that creates it, here the main thread, so finish runs
		// there after the delay.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				finish();
			}
		}, delayMillis);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered in onStart and removed in onStop, so it is paired with the
		// visible lifetime of the screen.
		LocalBroadcastManager.getInstance(TerraFutbolLoginInfoActivity.this).registerReceiver(terraFutebolServiceListener, terraFutebolServiceListenerFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(TerraFutbolLoginInfoActivity.this).unregisterReceiver(terraFutebolServiceListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The helper needs the resume and pause calls to keep tracking the session.
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();

	}
	
	/**
	 * All service replies share this action and are told apart by REQUEST_CODE.
	 */
	IntentFilter terraFutebolServiceListenerFilter = new IntentFilter("br.com.lanbelix.futebol.NEW_DATA");
	BroadcastReceiver terraFutebolServiceListener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				TerraFutebolApplication application = ((TerraFutebolApplication)getApplication());
				// Used only for the first-time flag in the save branch.
				SharedPreferences settings = getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE);
				
				// A missing code becomes REQUEST_UNDEFINED, which lands in the default branch.
				int request = intent.getIntExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.REQUEST_UNDEFINED); 

				Serializable data = intent.getSerializableExtra("br.com.lanbelix.futebol.DATA");

				switch (request) {
				// GETREQUESTERROR is a server error. If the cast fails or data is null, this throws
				// before the toast.
				case Constants.GETREQUESTERROR:
					ServerErrorReport error = (ServerErrorReport)data;
					
			        Utilities.showToast(TerraFutbolLoginInfoActivity.this, R.string.alert_terra_server_fails);
					Utilities.showToast(TerraFutbolLoginInfoActivity.this, error.message);
					closeScreenDelayed(CLOSE_WINDOW_DELAY*2);
					break;
				case Constants.GETUSERDATA:
					User user = (User)data;
					if(user!=null){
						application.user = user;
						
						// An existing user who already picked a team sends it to the server as
						// code CHANGEUSERTEAM. Otherwise the screen closes at once.
						if(!application.userteamId.equals("-1") && application.myTeams[0]!=null){
							TFLog.i("br.com.lanbelix.futebol", "Time selecionado: "+application.myTeams[0].team_name);
							// The first saved team's live id becomes the user's team before it is
							// sent.
							user.config.teamId = application.myTeams[0].id_live;

							TFLog.i("br.com.lanbelix.futebol", "-------> [REQUEST CHANGEUSERTEAM]!");
							Intent it = new Intent("br.com.lanbelix.fyt.services.CHANGEUSERTEAM");
							it.putExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN", Session.getActiveSession().getAccessToken());
							it.putExtra("FYT.MY.TEAM", user.config.teamId);
							it.putExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.CHANGEUSERTEAM);
							startService(it);
						}else{
							closeOK();
						}
					}else{

						// A null user means a first login. The defaults of a fresh User are sent
						// along with the selected team, as code SETUSERDATA.
						TFLog.i("br.com.lanbelix.futebol", "----> First login... ");

						// A fresh User supplies the default settings, and each one is sent below
						// as Y or N.
						application.user = new User();
						
						Session session = Session.getActiveSession();
						// Without an open session nothing is sent, and the screen stays open.
						if(session!=null && session.isOpened()){
							//Envia as preferencias default e ponteiro direcionado a seleção do pais selecionado
							TFLog.i("br.com.lanbelix.futebol", "-------> [REQUEST SETUSERDATA]!");
							Intent it = new Intent("br.com.lanbelix.fyt.android.services.SETUSERDATA");
							it.putExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN", session.getAccessToken());
							it.putExtra("FYT.MY.TEAM", application.get_team_selected().id_live);
							
							it.putExtra("br.com.lanbelix.futebol.SHARE_CHECKINS", (application.user.config.shareCheckins?"Y":"N"));
							it.putExtra("br.com.lanbelix.futebol.SHARE_COMMENTS", (application.user.config.shareComments?"Y":"N"));
							it.putExtra("br.com.lanbelix.futebol.SHARE_NEWS_AND_VIDEOS", (application.user.config.shareNewsAndVideos?"Y":"N"));
							
							it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_NAME_COMMENT", (application.user.config.notificationNameComment?"Y":"N"));
							it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_VIBRATE_DEVICE", (application.user.config.notificationVibrateDevice?"Y":"N"));
							it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_BEEP", (application.user.config.notificationBeep?"Y":"N"));
							it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS", (application.user.config.notificationStartAndGoals?"Y":"N"));
							it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_OTHER_EVENTS", (application.user.config.notificationOtherEvents?"Y":"N"));
							
							it.putExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.SETUSERDATA);
							startService(it);
						}
					}
					break;
				case Constants.GETTEAMDATA:
					// The team data arrives as a parcelable list under the same key the other
					// replies use for their data.
					ArrayList<Team> times = intent.getParcelableArrayListExtra("br.com.lanbelix.futebol.DATA");
					if (times != null && times.size()>0) {
						TFLog.i("br.com.lanbelix.futebol", "Time localizado: "+times.get(0).team_name);
						// Only the first team is used. It becomes the main team, and the second
						// slot and the feed are cleared.
						Team t = times.get(0);

						application.myTeams[0] = t;
						application.myTeams[1] = null;
						application.feed = null;

						// The national team is the application's entry for the code. If the
						// team's country_code is in none of them, myTeams[1] stays null.
						String[] countryAbrevNames = new String[]{"BR","ES","MX"};
						// Example: a country_code of ES sets myTeams[1] to
						// countries[getCountryCodeId("ES")].
						for (int i = 0; i < countryAbrevNames.length; i++) {
							if(countryAbrevNames[i].equals(t.country_code)){
								application.myTeams[1] = application.countries[application.getCountryCodeId(countryAbrevNames[i])];
								TFLog.i("br.com.lanbelix.futebol", "--------------------------> Seleção:"+application.myTeams[1].team_name);
							}
						}
						
						closeOK();
						
					}else{
						Utilities.showToast(TerraFutbolLoginInfoActivity.this, R.string.alert_terra_server_fails);
						closeScreenDelayed(CLOSE_WINDOW_DELAY);
					}
					break;
				case Constants.CHANGEUSERTEAM:
				case Constants.SETUSERDATA:
					// The first-time flag defaults to true, so a missing preference also leads to
					// a post. The flag is not cleared here.
					if(settings.getBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", true)){
						publishOnFacebook(application);
					}
					// closeOK runs at once, and the story request started by publishOnFacebook
					// completes on its own.
					closeOK();
					TFLog.i("br.com.lanbelix.futebol", "--------------------------> Elapsed time:"+crono.elapsed());
					break;
				default:
					// An unknown code shows a toast and closes the screen after the delay.
					TFLog.w("br.com.lanbelix.futebol", "-------> [RESULT REQUEST_CODE UNDEFINED - ?!?]");
					Utilities.showToast(TerraFutbolLoginInfoActivity.this, "Service request code undefined!");
					closeScreenDelayed(CLOSE_WINDOW_DELAY);
					break;
				}
			}
		};
	
}
