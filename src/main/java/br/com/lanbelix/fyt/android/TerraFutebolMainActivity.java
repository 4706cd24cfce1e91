/*
 * Runs the main screen. onCreate restores or builds the content fragment, links the comment
 * fragment into the application object, saves user and team settings to shared preferences and may
 * reset goal notifications. A launch or later intent carrying notification extras opens a news or
 * live-match activity and sends a tracking event. At most once per 24 hours, a background thread
 * reads the store page and compares the listed version with the installed one. If they differ, it
 * posts an update dialog through mHandler to the UI thread, and the destroyed flag set in
 * onDestroy keeps the dialog from appearing after the activity ends.
 */
package br.com.lanbelix.fyt.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import br.com.lanbelix.fyt.android.fragments.TerraFutebolCommentFragment;
import br.com.lanbelix.fyt.android.fragments.TerraFutebolFeedListFragment;
import br.com.lanbelix.fyt.android.model.FeedFilter;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TerraFutebolMainActivity extends BaseActivity {
	
	/**
	 * The fragment shown in content_frame. It is saved under "mContent" in onSaveInstanceState and
	 * read back in onCreate, so a recreated activity shows the same screen.
	 */
	private Fragment mContent;
	/**
	 * Written by checkUpdate before it posts showUpdate, which reads it for the dialog title.
	 */
	private String _version = "";
	/**
	 * Created with the activity on the UI thread, so runnables that checkUpdate posts run there,
	 * where dialogs may be built.
	 */
	private Handler mHandler = new Handler();
	private boolean destroyed;
	
	/**
	 * One thread per activity instance, started at most once from onCreate. Any exception, such as
	 * a network failure or no version in the page, ends the run without a dialog.
	 */
	private Thread checkUpdate = new Thread() {
		public void run() {
			try {
				Context ctx = getApplication().getApplicationContext();
				String Html = GetHtml("https://play.google.com/store/apps/details?id=br.com.lanbelix.fyt.android");
		        Log.d("URl", "https://play.google.com/store/apps/details?id=br.com.lanbelix.fyt.android");
		        // The first match of softwareVersion">...</d is cut between its first '>' and
		        // first '<'. For example, softwareVersion"> 1.2 </d gives " 1.2 ", trimmed to
		        // "1.2". If find() fails, group(0) throws and the catch ends the run.
		        String SearchPattern = "softwareVersion\">[^<]*</d";
		        Pattern pattern = Pattern.compile(SearchPattern);
		        Matcher matcher = pattern.matcher(Html);
		        matcher.find();
		        String MarketVersionName = matcher.group(0).substring(matcher.group(0).indexOf(">") + 1, matcher.group(0).indexOf("<"));
		        
		        _version = MarketVersionName.trim();
		        
		        Log.d("VersionAvailble",MarketVersionName);
		        
		        String ExistingVersionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		        Log.d("VersionActual",ExistingVersionName);
		        
		        // The two names are compared as trimmed strings. Any difference, higher or lower,
		        // shows the dialog.
		        if(!MarketVersionName.trim().equals(ExistingVersionName.trim())) {
		        	mHandler.post(showUpdate);
		        }
		        
			} catch(Exception e) {}
		}
		
		// Joins all lines without separators, so the pattern can match across the page's original
		// line breaks. On failure it returns whatever was read before, possibly "".
		String GetHtml(String s) {
			String strFile = "";
	        try 
	        {
	            URL url = new URL(s);
	            URLConnection urlConnection = url.openConnection();
	            urlConnection.setRequestProperty("User-Agent", 
	                                "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0; H010818)");
	            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	            String tp = "";
	            while ((tp = reader.readLine()) != null) 
	            {
	                strFile += tp;
	            }
	        }catch(Exception e){}
	        return strFile;
		}
	};
	
	
	/**
	 * Runs on the UI thread through mHandler. The yes button tries the store app's market: URI and
	 * falls back to the web page when no activity handles it.
	 */
	private Runnable showUpdate = new Runnable(){
		public void run() {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(TerraFutebolMainActivity.this);
			alertDialog.setTitle(getApplication().getApplicationContext().getString(R.string.txt_updateaviable)+" - v."+_version);
			alertDialog.setMessage(getApplication().getApplicationContext().getString(R.string.txt_updateaviablemsg));
			alertDialog.setPositiveButton(getApplication().getApplicationContext().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Context ctx = getApplication().getApplicationContext();
			    	Intent in;
			    	try {
			    		in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=br.com.lanbelix.fyt.android"));
			    		// Needed because startActivity is called on the application context, not
			    		// on an activity.
			    		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		ctx.startActivity(in);
			    		
			    	} catch (ActivityNotFoundException anfe) {
			    		in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+"br.com.lanbelix.fyt.android"));
			    		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		ctx.startActivity(in);
			    	}
				}
			});
			alertDialog.setNegativeButton(getApplication().getApplicationContext().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {return;}
			});

			// A check that ends after the activity was closed or rotated shows nothing.
			if (!destroyed)
				alertDialog.show();
		}
	};
	
    public TerraFutebolMainActivity() {
        super(R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TerraFutebolApplication app = (TerraFutebolApplication) getApplication();         
        
        // On recreation the fragment manager returns the fragment saved in onSaveInstanceState.
        // The feed list below is built only when nothing was restored.
        if (savedInstanceState != null) {
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }

        if(mContent == null){
            TerraFutebolFeedListFragment terraFutebolFeedListFragment = new TerraFutebolFeedListFragment();
            // The new feed list shows only articles, galleries and videos.
            terraFutebolFeedListFragment.setFilterType(new String[]{FeedFilter.TC_ARTICLE, FeedFilter.TC_GALLERY, FeedFilter.TC_VIDEO});
            mContent = terraFutebolFeedListFragment;
        }
        
        if (Utilities.isTerraFutebol(app)) {
        	// AppSection becomes 1 when getTeamSelected() returns 0, otherwise 0.
        	app.AppSection = (app.getTeamSelected() == 0? 1 : 0);
        }

        setContentView(R.layout.content_frame);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, mContent)
                .commit();
        
        
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		//Inicializa cmponente de comentários
		app.cf = ((TerraFutebolCommentFragment)getSupportFragmentManager().findFragmentById(R.id.comment_area));
		
		// The same editor is reused below to record lastUpdateTime.
		SharedPreferences settings = getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
    	editor.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", app.fytUserType);
    	
    	// Writes the first team's live id only when userteamId is neither "-1" nor empty. In that
    	// case myTeams must hold at least one team.
    	if (!app.userteamId.equals("-1") && app.userteamId.length() > 0) {
    		editor.putString("br.com.lanbelix.futebol.USER.TEAM.ID", app.myTeams[0].id_live);
    	}
    	
    	if (settings.getBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", true)) {
	    	editor.putBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", false);
    	}
		editor.commit();
    	
    	// A "Y" flag asks the notification service to clear goal alerts, then the reset is
    	// recorded through setNotification and in appConfig, so it runs once.
    	if (app.appConfig.notification_reset.equals("Y")) {
    		app.lastTeamId = "reset_notificactions";
    		
    		Intent svc = new Intent("br.com.lanbelix.fyt.services.SET_GOAL_NOTIF");
    		svc.putExtra("NOTIF_INFO", false);
    		startService(svc);
    		app.setNotification("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", false);
    		app.appConfig.notification_reset = "N";
    	}
    	
		// Launch intents from a notification follow the same path as notification intents that
		// arrive later.
		if (getIntent().getStringExtra("NOTIFICATION_ID") != null) {
        	onNewIntent(getIntent());
        }
		
		// A missing timestamp reads as 0, so the first launch always checks. The time is stored
		// before the thread starts, so a failed check also waits 86,400,000 ms (24 h).
		long lastTime = settings.getLong("lastUpdateTime", 0L);
	    long verifyUpdateInterval = 86400000L; //24h
	    
	    if ((lastTime + verifyUpdateInterval) < System.currentTimeMillis()) {
	    	lastTime = System.currentTimeMillis();
	        editor.putLong("lastUpdateTime", lastTime);
	        editor.commit();
	        checkUpdate.start();
	    }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	
    	TerraFutebolApplication app = (TerraFutebolApplication) getApplication();
    	// A null or unknown type does nothing. "NEWS" opens the news detail with id and country.
    	// "EVENT" opens the live match with the id only. Both send a tracking event with
    	// app.get_objet_id().
    	String notiticationId = intent.getStringExtra("NOTIFICATION_ID");
    	String notiticationType = intent.getStringExtra("NOTIFICATION_TYPE");
    	
    	if (notiticationType != null) {
	    	if (notiticationType.equals("NEWS")) {
	    		String notiticationCountry = intent.getStringExtra("NOTIFICATION_COUNTRY");
	    		Intent it = new Intent (this, TerraFutebolNewsDetailActivity.class);
	 		 	
	    		it.putExtra("br.com.lanbelix.futebol.DETAIL.ID", notiticationId);
	    		it.putExtra("NOTIFICATION_COUNTRY", notiticationCountry);
	    		it.putExtra("TITLE", getResources().getString(R.string.mn_app_action_copa_news_title));
	        	
	        	app.Title = getResources().getString(R.string.mn_app_action_copa_news_title);
	        	startActivity(it);
	    		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	    		TrackingTask tt = new TrackingTask(app, app.getCountryAbrev());
	    		tt.execute ("news_detail", app.get_objet_id());
	    		
	    	} else if (notiticationType.equals("EVENT")) {
	    		Intent itE = new Intent (this, TerraFutebolJogoAoVivoActivity.class);
	    		itE.putExtra("br.com.lanbelix.futebol.DETAIL.ID", notiticationId);
	    		itE.putExtra("TITLE", getResources().getString(R.string.mn_app_action_copa_news_title));
	        	
	        	// The news branch sets the news title, while this branch clears it.
	        	app.Title = "";
	        	startActivity(itE);
	    		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	    		TrackingTask tt = new TrackingTask(app, app.getCountryAbrev());
	    		tt.execute ("match_narration", app.get_objet_id());
	    	}
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // mContent is attached to the manager by the replace in onCreate or switchContent, as
        // putFragment requires.
        getSupportFragmentManager().putFragment(out, "mContent", mContent);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sent each time the activity becomes visible, so locally registered receivers can refresh
		// their fragments.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("br.com.lanbelix.futebol.UPDATE_FRAGMENTS"));
	}

    /**
     * Keeps mContent in step with the shown fragment so it is the one saved. showContent then
     * closes the menu to reveal the new content.
     */
    public void switchContent(Fragment fragment) {
        mContent = fragment;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
        getSlidingMenu().showContent();
    }

    /**
     * The View parameter matches the signature Android needs for an onClick handler declared in a
     * layout.
     */
    public void toggle(View v){
        toggle();
    }

    /**
     * Whichever item is chosen, the activity finishes and the process is terminated.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	//Finaliza Aplicacao.
		finish();
		System.runFinalization();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
    	return true;
    }

}
