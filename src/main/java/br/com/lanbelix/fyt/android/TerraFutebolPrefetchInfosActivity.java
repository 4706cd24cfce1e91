/*
 * Splash screen that loads the user's data and team before opening the main screen. For Facebook
 * users it restores or opens a Facebook session, and each time that session becomes open,
 * onSessionStateChange asks a background service for the user's data. Services reply with local
 * broadcasts carrying a request code, and terraFutebolServiceListener dispatches on it. Each reply
 * either sends the next request (save a new user, change team, fetch team) or ends in
 * openMainActivity, which starts the main screen and finishes this one. Failures show a toast and
 * close after a delay. Guests skip Facebook and go straight to a team fetch or to the main screen.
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
import android.view.View;
import android.widget.FrameLayout;

import br.com.lanbelix.fyt.android.ads.TerraFutebolAds;
import br.com.lanbelix.fyt.android.debug.Cronometer;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.ServerErrorReport;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.model.User;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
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

public class TerraFutebolPrefetchInfosActivity extends Activity {
	static final String STATE_TYPE_USER = "FACEBOOK";
	private UiLifecycleHelper uiHelper;
	private boolean fromTeamSelector;
	/**
	 * Set in onCreate when the active session's string form reports ACCESS_TOKEN_REMOVED; it lets
	 * conectaFacebook reconnect at most once, because conectaFacebook clears it after use.
	 */
	private boolean _oneTimeFacebookToken;
	/**
	 * Shared stopwatch started in onCreate; its elapsed time is logged when the flow reaches the
	 * main screen.
	 */
	private Cronometer crono;
	/**
	 * Milliseconds to wait before finish() after a failure toast, so the message stays readable
	 * for 2 seconds.
	 */
	private final int CLOSE_WINDOW_DELAY = 2000;
	
	/**
	 * Notification extras copied from the launching intent; openMainActivity forwards all three
	 * only when the id is non-null.
	 */
	String _Notificacion_Id;
	String _Notificacion_Country;
	String _Notificacion_Type;
	
	
	/*
	 * Sessions handler
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// The same callback is handed to uiHelper and to every session open call, so every
			// session state change goes through onSessionStateChange.
			onSessionStateChange(session, state, exception);
		}
	};
	
	/*
	 * Service broadcast receiver ********
	 */
	BroadcastReceiver terraFutebolServiceListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			TerraFutebolApplication application = ((TerraFutebolApplication) getApplication());
			SharedPreferences settings = getSharedPreferences(
					"followyourteam.terra", Context.MODE_PRIVATE);
			// A missing request code falls back to REQUEST_UNDEFINED and lands in the default
			// branch, which closes the screen.
			int requestCode = intent.getIntExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.REQUEST_UNDEFINED);

			// The DATA extra holds a User for GETUSERDATA and a ServerErrorReport for
			// GETREQUESTERROR; GETTEAMDATA reads the same key again as a parcelable list.
			Serializable workaroudData = intent
					.getSerializableExtra("br.com.lanbelix.futebol.DATA");
			switch (requestCode) {
			case Constants.GETUSERDATA:
				User user = (User) workaroudData;

				// A non-null user is a returning user, so its saved preferences are copied into
				// appConfig as "Y"/"N" flags.
				if (user != null) {
					application.user = user;

					// Setting up notifications
					application.appConfig.notification_events = application.user.config.notificationOtherEvents ? "Y"
							: "N";
					application.appConfig.notification_start = application.user.config.notificationStartAndGoals ? "Y"
							: "N";
					application.appConfig.facebook_comments = application.user.config.shareComments ? "Y"
							: "N";
					application.appConfig.notificationBeep = application.user.config.notificationBeep ? "Y"
							: "N";
					application.appConfig.notificationVibrateDevice = application.user.config.notificationVibrateDevice ? "Y"
							: "N";
				} else {
					// Seta configurações básicas do user e dispara serviço para
					// salvar dados na nossa plataforma
					TFLog.i("br.com.lanbelix.futebol",
							"----> First login... ");
					// The defaults of this fresh User are the values sent in the SETUSERDATA
					// extras below.
					application.user = new User();
					Session session = Session.getActiveSession();

					// Without an open session there is no token to send, so the receiver stops
					// here and no further request is made.
					if (session == null || (!session.isOpened()))
						break;

					TFLog.i("br.com.lanbelix.futebol",
							"-------> [REQUEST SETUSERDATA]!");
					Intent srvIt = new Intent(
							"br.com.lanbelix.fyt.android.services.SETUSERDATA");
					srvIt.putExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN",
							session.getAccessToken());
					srvIt.putExtra("FYT.MY.TEAM",
							application.get_team_selected().id_live);
					srvIt.putExtra("br.com.lanbelix.futebol.SHARE_CHECKINS",
							(application.user.config.shareCheckins ? "Y" : "N"));
					srvIt.putExtra("br.com.lanbelix.futebol.SHARE_COMMENTS",
							(application.user.config.shareComments ? "Y" : "N"));
					srvIt.putExtra(
							"br.com.lanbelix.futebol.SHARE_NEWS_AND_VIDEOS",
							(application.user.config.shareNewsAndVideos ? "Y"
									: "N"));
					srvIt.putExtra("br.com.lanbelix.futebol.NOTIFICATION_NAME_COMMENT",
							(application.user.config.notificationNameComment ? "Y"
									: "N"));
					srvIt.putExtra("br.com.lanbelix.futebol.NOTIFICATION_VIBRATE_DEVICE",
							(application.user.config.notificationVibrateDevice ? "Y"
									: "N"));
					srvIt.putExtra("br.com.lanbelix.futebol.NOTIFICATION_BEEP",
							(application.user.config.notificationBeep ? "Y"
									: "N"));
					srvIt.putExtra(
							"br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS",
							(application.user.config.notificationStartAndGoals ? "Y"
									: "N"));
					srvIt.putExtra("br.com.lanbelix.futebol.NOTIFICATION_OTHER_EVENTS",
							(application.user.config.notificationOtherEvents ? "Y"
									: "N"));
					// The service answers with SETUSERDATA, which leads to the publish-and-open path
					// below.
					srvIt.putExtra("br.com.lanbelix.futebol.REQUEST_CODE",
							Constants.SETUSERDATA);
					startService(srvIt);
					break;
				}

				// A returning user with a stored team id (neither "-1" nor empty) needs its team
				// saved or loaded first; with no stored team the main screen opens at once.
				if ((!application.userteamId.equals("-1"))
						&& (application.userteamId.length() > 0)) {
					// Coming from the team selector, myTeams[0] holds the newly chosen team; it
					// replaces the user's saved team and is sent to the service.
					if (fromTeamSelector == true) {
						TFLog.i("br.com.lanbelix.futebol",
								"Time selecionado: "
										+ application.myTeams[0].team_name);
						user.config.teamId = application.myTeams[0].id_live;
						// Dispara serviço para salvar o time preferido do
						// usuário
						TFLog.i("br.com.lanbelix.futebol",
								"-------> [REQUEST CHANGEUSERTEAM]!");
						Intent changeUserTeamIntent = new Intent(
								"br.com.lanbelix.fyt.services.CHANGEUSERTEAM");
						// This assumes the active session is still non-null, as it was when the
						// GETUSERDATA request was sent.
						changeUserTeamIntent.putExtra(
								"br.com.lanbelix.futebol.FB_ACCESSTOKEN", Session
										.getActiveSession().getAccessToken());
						changeUserTeamIntent.putExtra("FYT.MY.TEAM",
								user.config.teamId);
						changeUserTeamIntent.putExtra("br.com.lanbelix.futebol.REQUEST_CODE",
								Constants.CHANGEUSERTEAM);
						startService(changeUserTeamIntent);
						// The service answers with CHANGEUSERTEAM.
						break;
					} else {
						TFLog.i("br.com.lanbelix.futebol",
								"-------> [REQUEST GETTEAMDATA]!");
						// Otherwise the team saved in the user's config is fetched, using the
						// country code from preferences, which defaults to "BR".
						Intent getTeamDataIntent = new Intent(
								"br.com.lanbelix.fyt.services.GETTEAMDATA");
						getTeamDataIntent.putExtra("FYT.COUNTRY.CODE",
								settings.getString("FYT.COUNTRY.CODE",
										"BR"));
						getTeamDataIntent.putExtra("FYT.MY.TEAM",
								user.config.teamId);
						// The service answers with GETTEAMDATA, which loads the team into myTeams.
						getTeamDataIntent.putExtra("br.com.lanbelix.futebol.REQUEST_CODE",
								Constants.GETTEAMDATA);
						startService(getTeamDataIntent);
					}
					break;
				} else {
					openMainActivity(application);
					break;
				}

			// The guest result falls through into the CHANGEUSERTEAM/SETUSERDATA branch on purpose,
			// so guests also reach the main screen.
			case Constants.SETUSERGUEST:
				// The guest user must be built before the fall-through, because the branches below
				// read only preferences and the application state.
				application.user = new User();
				application.user.typeUser = "Guest";

			case Constants.CHANGEUSERTEAM:
			case Constants.SETUSERDATA:
				// A first-time Facebook user (by the stored access type) publishes the new-fan story.
				if (settings.getBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", true)
						&& "FB".equals(settings.getString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE",
								"FB"))) {
					// publishOnFacebook opens the main screen itself.
					publishOnFacebook(application);
				} else {
					openMainActivity(application);
				}
				TFLog.i("br.com.lanbelix.futebol",
						"--------------------------> Elapsed time:"
								+ crono.elapsed());
				break;

			case Constants.GETTEAMDATA:
				@SuppressWarnings("unchecked")
				ArrayList<Team> times = intent
						.getParcelableArrayListExtra("br.com.lanbelix.futebol.DATA");
				if ((times != null) && (times.size() > 0)) {
					TFLog.i("br.com.lanbelix.futebol", "Time localizado: "
							+ times.get(0).team_name);

					// Only the first team of the list is used. Slot 1 is then recomputed as the
					// country entry for that team: for example, with country_code C,
					// setCountrySelected(C) runs, countries[getCountrySelected()] goes into
					// myTeams[1], and setTeamSelected(0) points back at the team in slot 0.
					Team t = times.get(0);
					application.myTeams[0] = t;
					application.myTeams[1] = null;
					// Clearing feed here makes the main screen load the feed for the new team.
					application.feed = null;

					application.setCountrySelected(t.country_code);
					application.myTeams[1] = application.countries[application
							.getCountrySelected()];
					application.setTeamSelected(0);

					openMainActivity(application);
					TFLog.i("br.com.lanbelix.futebol",
							"--------------------------> Elapsed time:"
									+ crono.elapsed());
					break;
				} else {
					// A missing or empty list is treated as a server failure: toast, then close
					// after CLOSE_WINDOW_DELAY.
					Utilities.showToast(TerraFutebolPrefetchInfosActivity.this,
							R.string.alert_terra_server_fails);
					closeScreenDelayed(CLOSE_WINDOW_DELAY);
					break;
				}

			case Constants.GETREQUESTERROR:
				ServerErrorReport errorReport = (ServerErrorReport) workaroudData;
				// Because of the short-circuit, conectaFacebook runs only for an "AccessToken
				// invalido" message. If it starts a reconnection, no error is shown, and the new
				// session's open fires GETUSERDATA again through the callback. In every other case
				// the error is shown and the screen closes after 4 seconds.
				if (errorReport.message.indexOf("AccessToken invalido") == -1
						|| !conectaFacebook()) {
					Utilities.showToast(
							TerraFutebolPrefetchInfosActivity.this,
							R.string.alert_terra_server_fails);
					Utilities.showToast(
							TerraFutebolPrefetchInfosActivity.this,
							errorReport.message);
					closeScreenDelayed(4000);
				}
				break;

			default:
				TFLog.w("br.com.lanbelix.futebol",
						"-------> [RESULT REQUEST_CODE UNDEFINED - ?!?]");
				Utilities.showToast(TerraFutebolPrefetchInfosActivity.this,
						"Service request code undefined!");
				closeScreenDelayed(CLOSE_WINDOW_DELAY);
			}
		}
	};

	/**
	 * The receiver only sees intents whose action is NEW_DATA.
	 */
	IntentFilter terraFutebolServiceListenerFilter = new IntentFilter(
			"br.com.lanbelix.futebol.NEW_DATA");

	/*
	 * Sessions
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// Only an open session triggers a request. This runs on every change to an opened state,
		// including the reopen started by conectaFacebook.
		if (session != null && session.isOpened()) {
			// Dispara serviço para obter dados do usuário
			TFLog.i("br.com.lanbelix.futebol",
					"-------> [REQUEST GETUSERDATA]!");
			Intent getUserData = new Intent(
					"br.com.lanbelix.fyt.services.GETUSERDATA");
			getUserData.putExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN",
					session.getAccessToken());
			getUserData.putExtra("br.com.lanbelix.futebol.REQUEST_CODE",
					Constants.GETUSERDATA);
			startService(getUserData);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crono = Cronometer.getInstance();
        crono.start();
        // uiHelper must receive each lifecycle call forwarded below so that the Facebook session
        // tracks this activity.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        // Decides later whether GETUSERDATA is followed by CHANGEUSERTEAM (true) or GETTEAMDATA
        // (false).
        fromTeamSelector = getIntent().getBooleanExtra("FROM_TEAM_SELECTOR", false);
        
        /* notifications: */
        _Notificacion_Id = getIntent().getStringExtra("NOTIFICATION_ID");
        _Notificacion_Country = getIntent().getStringExtra("NOTIFICATION_COUNTRY");
        _Notificacion_Type = getIntent().getStringExtra("NOTIFICATION_TYPE");
        
	    getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE);
	    
	    // tratamento para o token duplicado
		TerraFutebolApplication tfApplication = (TerraFutebolApplication) getApplication();
		if(tfApplication.fytUserType == "FB"){
	    
			//se a sessão indica token removido, a reconexão ao facebook
			//pode ser feita somente 1 vez
			Session session = Session.getActiveSession();
			_oneTimeFacebookToken = false;
			if (session != null) {
				// The removed-token condition is detected from the session's string form, not from
				// its state.
				String sc = session.toString();
				session.getAccessToken();
				if(sc.indexOf("ACCESS_TOKEN_REMOVED") != -1){ _oneTimeFacebookToken = true;}
			}

		    //se não tem sessão ativa, restaura ou cria uma nova
			if (session == null) {
		        // Restore from saved state when possible, else create; setting it active lets
		        // later getActiveSession calls find it.
		        if (savedInstanceState != null) {
		            session = Session.restoreSession(this, null, callback, savedInstanceState);
		        }
		        if (session == null) {
		            session = new Session(this);
		        }
		        Session.setActiveSession(session);
			}
			if (session != null) {
		        // A session with a cached token opens for read without UI; otherwise
		        // openActiveSession with allowLoginUI true may show the login dialog. Both paths
		        // report through callback.
		        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
		            session.openForRead(new Session.OpenRequest(this).setCallback(callback));
		        } else {
		            Session.openActiveSession(this, true, callback);
		        }
			}
		}
		
	    setContentView(R.layout.splash);
	    
	    /* Chamada de banner! */
	    FrameLayout adplace = (FrameLayout)findViewById(R.id.adplace);
	    // The banner goes into the adplace frame of the splash layout, so this must follow
	    // setContentView.
	    adplace.addView(TerraFutebolAds.getView(this, View.VISIBLE) );
	    
	    
	    // Guests have no session. A stored team id of "-1" means no team was saved, so the main
	    // screen opens directly.
	    if(tfApplication.fytUserType == "GUEST"){
	    	final TerraFutebolApplication application = ((TerraFutebolApplication)getApplication());
			application.user = new User();
			application.user.typeUser = "Guest";
				
			//sem time arquivado chama tela inicial diretamente
			if (application.userteamId.equals("-1") == true) {openMainActivity(application);}
			else {

	    		//apenas obter dados do team_id
	    		Intent usersIntent = new Intent("br.com.lanbelix.fyt.services.GETTEAMDATA");
	    		// Unlike the Facebook path, the country code here comes from the application, not
	    		// from preferences.
	    		usersIntent.putExtra("FYT.COUNTRY.CODE", tfApplication.countryCode);
				usersIntent.putExtra("FYT.MY.TEAM", tfApplication.userteamId);
	    		usersIntent.putExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.GETTEAMDATA);
	    		startService(usersIntent);
	    		
	    	}
	    }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registration is paired with onStop, so service replies are received only while the
		// activity is started.
		LocalBroadcastManager.getInstance(this).registerReceiver(terraFutebolServiceListener, terraFutebolServiceListenerFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(terraFutebolServiceListener);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    uiHelper.onResume();
	}

	@Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Delivers the Facebook login dialog's result to the session through uiHelper.
	    uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Returns true only when it has started a reconnection; because the flag is then cleared, a
	 * second token error falls through to the error toast.
	 */
	private boolean conectaFacebook(){
		if(_oneTimeFacebookToken)
		{
			//token removido: limpa a sessão e reconecta ao facebook uma única vez
			Session session = Session.getActiveSession();
			// Clears the stored token before a fresh session is opened the same way as in
			// onCreate.
			session.closeAndClearTokenInformation();

			Session mSession = new Session(this);
			Session.setActiveSession(mSession);
	        if (mSession.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
	           mSession.openForRead(new Session.OpenRequest(this).setCallback(callback));
	        } else {
	           Session.openActiveSession(this, true, callback);
	        }
	        
			_oneTimeFacebookToken = false;
			return true;
		}
		return false; 
	}
	
	private void closeScreenDelayed(long delayTime){
		// The Handler posts to the looper of the thread that calls this, so finish() runs there
		// after delayTime milliseconds.
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	finish();
		    }
		}, delayTime);
	}
	
	private void openMainActivity(TerraFutebolApplication application) {
		Intent it = new Intent(this, TerraFutebolMainActivity.class);
	    //notifications
	    if(_Notificacion_Id != null) {
	        // The notification extras and the new-task flag are added only for a launch that came
	        // from a notification.
	        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        
	        it.putExtra("NOTIFICATION_ID", _Notificacion_Id);
	        it.putExtra("NOTIFICATION_COUNTRY", _Notificacion_Country);
	        it.putExtra("NOTIFICATION_TYPE", _Notificacion_Type);
	    }
		startActivity(it);
        // Reports a "home" page view tagged with the lowercase abbreviation of the selected
        // country; finish() then removes the splash from the back stack.
        TrackingTask tt = new TrackingTask(application, application.countryAbrevNames[application.getCountrySelected()].toLowerCase());
	    tt.execute("home", "/");
        finish();
	}

	private void publishOnFacebook(final TerraFutebolApplication application) {
		Session session = Session.getActiveSession();
	    if(session != null && session.isOpened()) {
	        // The "me" request is asynchronous, and its callback opens the main screen whether or
	        // not a user came back, so the main screen opens exactly once on either branch.
	        Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
	            @Override
	            public void onCompleted(GraphUser user, Response response) {
	                if(user != null) {
	                    @SuppressWarnings("resource")
	                    Formatter formatter = new Formatter();
	                    // The country's new-user template is filled, in order, with the Facebook
	                    // name, the selected team's name and the country's app name.
	                    String mensagem = formatter.format(Utilities.getMsgNewUser(application.countryAbrevNames[application.getCountrySelected()].toLowerCase()), user.getName(), application.myTeams[application.getTeamSelected()].team_name, Utilities.getAppName(application.countryAbrevNames[application.getCountrySelected()].toLowerCase())).toString();
	                    Utilities.publishStory(mensagem, Utilities.getDownloadInfo(application.countryAbrevNames[application.getCountrySelected()].toLowerCase()), Utilities.getCountryLink(application.countryAbrevNames[application.getCountrySelected()].toLowerCase()));
	                }
	                openMainActivity(application);
	            }
	        });
	    } else {
	    	openMainActivity(application);
	    }
	}
}
