/*
 * Fetches a version string off the UI thread, saves it when its version number beats the one in
 * the application config, and only then runs the start-up routing in CallLoad. The routing reads
 * the first-run flag from preferences and copies any notification extras from the launching
 * intent. It starts push registration when no ID is stored, then opens the country selector, the
 * team selector or the prefetch screen. The country and prefetch paths finish the splash so back
 * navigation skips it.
 */
package br.com.lanbelix.fyt.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import br.com.lanbelix.fyt.android.model.AppVersion;
import br.com.lanbelix.fyt.android.model.FeedConfig;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.json.JSONException;

public class TerraFutebolSplashActivity extends Activity {	
	public final int _vierwerLoginID=0;
	/**
	 * onActivityResult matches only request code 0, so a result carrying this code reaches only
	 * the trailing finish().
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Loaded from preferences in CallLoad and possibly forced to true there; it alone picks
	 * between the selector screens and the prefetch screen.
	 */
	boolean isFirstTime;

	/**
	 * These three are filled from the launching intent in CallLoad and are null when the splash
	 * was not opened from a notification.
	 */
	String _Notificacion_Id;
	String _Notificacion_Country;
	String _Notificacion_Type;
	
	
	GoogleCloudMessaging gcm;
    String regid;
    /**
     * Application context set in onCreate before the version check starts, and used by the
     * registration task and its storage calls.
     */
    Context context;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

        context = getApplicationContext();
        // CallLoad runs only from this task's onPostExecute, so routing always waits for the
        // version check to finish.
        checkConfigApp();
	}
	
	private void CallLoad(){
    	// Posted to the UI thread's queue rather than run inline, so the routing starts after the
    	// calling onPostExecute has returned.
    	new Handler().post( new Runnable() {
    		@SuppressLint("DefaultLocale")
			@Override
    		public void run() {
    			TerraFutebolApplication tfApplication = (TerraFutebolApplication)getApplication();
    			SharedPreferences settings = getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE);
    			// A missing key reads as true, so a fresh install takes the first-run path.
    			isFirstTime = settings.getBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", true);
  				
  				_Notificacion_Id =  getIntent().getStringExtra("NOTIFICATION_ID");
  				_Notificacion_Country =  getIntent().getStringExtra("NOTIFICATION_COUNTRY");
  				_Notificacion_Type = getIntent().getStringExtra("NOTIFICATION_TYPE");
  				
                // Check device for Play Services APK. If check succeeds, proceed with
                //  GCM registration.
                if (checkPlayServices()) {
                    gcm = GoogleCloudMessaging.getInstance(TerraFutebolSplashActivity.this);
                    regid = GcmUtilities.getRegistrationId(context);

                    // An empty stored ID triggers registration; it runs in parallel and the
                    // routing below does not wait for it.
                    if ("".equals(regid)) {
                        registerInBackground();
                    }
                } else {
                    Log.i("br.com.lanbelix.futebol", "No valid Google Play Services APK found.");
                }
  				
  				// In the non-Copa menu style the section becomes 1, and a selected-team value of 2
  				// forces the first-run path even when preferences say otherwise.
  				if (!Utilities.isMenuStyleCopa(tfApplication)) {
  					tfApplication.AppSection=1;
  					if(tfApplication.getTeamSelected()==2){
  						isFirstTime = true;
  					}
  				}

  				if(isFirstTime){
  					if(Utilities.isMenuStyleCopa(tfApplication)) {
						callCountryActitivy();
  					}else{
  	  					startActivity(new Intent(TerraFutebolSplashActivity.this,TerraFutebolTeamSelectorActivity.class));
  	  					TrackingTask tt= new TrackingTask(tfApplication, tfApplication.countryAbrevNames[tfApplication.getCountrySelected()].toLowerCase());
  	  					tt.execute("select_team","/");	
  					}
 				}else {
  					callInfoActitivy();
  				}
    		}
    	});
    }

	/**
	 * The country and type extras are copied together with the ID whenever the ID is present, even
	 * if they are null.
	 */
	private void callInfoActitivy() {
		Intent it = new Intent(this,TerraFutebolPrefetchInfosActivity.class);
		
		if(_Notificacion_Id != null){
			it.putExtra("NOTIFICATION_ID", _Notificacion_Id);
			it.putExtra("NOTIFICATION_COUNTRY", _Notificacion_Country);
			it.putExtra("NOTIFICATION_TYPE", _Notificacion_Type);
		}
		startActivity(it);
		finish();		
	}
	
	private void callCountryActitivy() {
		Intent it = new Intent(this,TerraFutebolCountrySelectoryActitivy.class);
		startActivity(it);
		finish();		
	}
	
	/**
	 * Only request code 0 with RESULT_OK opens the country selector; every result, matched or not,
	 * then finishes the splash.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case _vierwerLoginID:
			{
				if (resultCode ==RESULT_OK){
					callCountryActitivy();
				}
			}
		}
		finish();
	}
	
	/**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Any status other than SUCCESS returns false: a recoverable error shows the Play Services
        // dialog and leaves the splash open, any other error finishes it.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("br.com.lanbelix.futebol", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
    
    
    /**
     * Registers the application with GCM servers asynchronously and stores
     * the registration ID.
     */
    private void registerInBackground() {
        new AsyncTask<Void,Void,String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // register blocks on the network; when it throws, the catch below skips
                    // storing, so the ID stays empty and the next launch tries again.
                    regid = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Device registered";

                    sendRegistrationIdToBackend();

                    // Persist the regID - no need to register again.
                    GcmUtilities.storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // onPostExecute runs on the UI thread and only logs the outcome string.
                Log.i("br.com.lanbelix.futebol", msg);
            }
        }.execute(null, null, null);
    }
    
    
    private void sendRegistrationIdToBackend() {
    }
    
    private void checkConfigApp(){
    	new AsyncTask<Void,Void,String>() {
    		@Override
    		protected String doInBackground(Void... arg0) {
				Context _c = getApplication().getApplicationContext();
    			String ExistingVersionName = "";
    			try {
					// If the package lookup throws, the empty default is what gets passed to
					// FeedConfig.getVersion.
					ExistingVersionName = _c.getPackageManager().getPackageInfo(_c.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
    			return FeedConfig.getVersion(ExistingVersionName);
    		}
    		@Override
    		protected void onPostExecute(String result){
    			TerraFutebolApplication app = ((TerraFutebolApplication)getApplication());
       			try {
    	    		
    				// A JSONException is swallowed, so a malformed config skips the update but
    				// still reaches CallLoad.
    				AppVersion _appVresion = new AppVersion(result);

					// Only a strictly higher number is saved: fetched 5 against held 4 writes the
					// raw string to preferences and replaces the in-memory version, while 4
					// against 4 changes nothing.
					if(_appVresion.version > app.appConfig.version.version){
    					SharedPreferences settings = getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE);
    					SharedPreferences.Editor editor = settings.edit();
    					editor.putString("br.com.lanbelix.futebol.APP.VERSION", result);
    					editor.commit();
    					
    					app.appConfig.version = _appVresion;
	    			} 

				} catch (JSONException e) { }
       			     			
       			CallLoad();
    		}
    	}.execute(null, null, null);
    }    
}
