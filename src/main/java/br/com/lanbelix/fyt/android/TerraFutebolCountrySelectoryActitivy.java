/*
 * Shows a horizontal gallery of country shields, lets the user pick one, and on Continue stores
 * that country in the shared TerraFutebolApplication before moving to the next screen. The
 * selected position in newCountrySelected indexes application.countryAbrevNames, shieldSmall and
 * shieldBig together, so all three must keep the same country order. Picking an item swaps the old
 * shield back to its small image and the new one to its big image. Continue follows one of two
 * branches. When the activity was opened to change the country, it resets team state, cached lists
 * and preferences, then returns RESULT_OK. Otherwise it sends the user to the team selector,
 * straight into the Facebook path, or to the login screen, whose answer comes back through
 * onActivityResult.
 */
package br.com.lanbelix.fyt.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import br.com.lanbelix.fyt.android.adapter.CountriesOrCompetitionsSelectorAdapter;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;

/**
 * Acts as the TextSwitcher's view factory and as the gallery's selection listener, so makeView and
 * onItemSelected are called by the widgets themselves.
 */
public class TerraFutebolCountrySelectoryActitivy extends Activity implements  ViewSwitcher.ViewFactory, AdapterView.OnItemSelectedListener {

	 private TextSwitcher mSwitcher;
	 private CountriesOrCompetitionsSelectorAdapter CountryAdapter;
	 /**
	  * Position of the highlighted country, which onCreate sets from the stored country code;
	  * every later step reads the country code and both shield arrays at this index.
	  */
	 private int newCountrySelected;
	 /**
	  * Small shields used for unselected entries; onItemSelected puts the entry at the same index
	  * back to this image.
	  */
	 int[] shieldSmall = { R.drawable.ar_small, R.drawable.br_small, 
	    		R.drawable.cl_small,R.drawable.co_small, 
	    		R.drawable.es_small,R.drawable.mx_small, 
	    		R.drawable.pe_small,R.drawable.us_small};
	 /**
	  * Big shields shown for the selected entry, in the same order as shieldSmall.
	  */
	 int[] shieldBig = { R.drawable.ar_big, R.drawable.br_big, 
		    		R.drawable.cl_big,R.drawable.co_big, 
		    		R.drawable.es_big,R.drawable.mx_big, 
		    		R.drawable.pe_big,R.drawable.us_big};
	 /**
	  * Request code for the login screen; onActivityResult reacts only to this value.
	  */
	 public final int _vierwerLoginID = 0;
	 private TerraFutebolApplication application;
	 private boolean changeCountrySelected;
	 private static final int  LOAD_TEAMS = 1000;
	 private ArrayList<Team> times;
	 
	 public TerraFutebolCountrySelectoryActitivy(){
		 newCountrySelected = 0;
	 }

	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.carroussel_pais);
	        
	        
	        mSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher1);
	    	mSwitcher.setFactory(this);
	    	Animation in = AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
	    	Animation out = AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
	    	mSwitcher.setInAnimation(in);
	    	mSwitcher.setOutAnimation(out);
	    	
	    	// True when this screen was opened to change an existing country choice, which sends
	    	// onClickContinue into its reset-and-return branch.
	    	changeCountrySelected = getIntent().getBooleanExtra("br.com.lanbelix.futebol.CHANGE_COUNTRY", false);

	    	this.application = (TerraFutebolApplication) this.getApplication();
	    	// Must run before setSelection below so the gallery opens on the stored country rather
	    	// than on position 0.
	    	newCountrySelected = getCountrySelected(application.getCountryCode());
	    	
	    	
	    	Gallery top = (Gallery) findViewById(R.id.countries);
	    	int[] shieldIds = { R.drawable.ar_small, R.drawable.br_small, 
	    		R.drawable.cl_small,R.drawable.co_small, 
	    		R.drawable.es_small,R.drawable.mx_small, 
	    		R.drawable.pe_small,R.drawable.us_small};
	    	// The adapter starts with all small shields; onItemSelected later replaces single
	    	// entries through setValue.
	    	CountryAdapter = new CountriesOrCompetitionsSelectorAdapter(this,shieldIds,R.array.country_shortnames_terra, R.array.country_names_terra);
		    top.setAdapter(CountryAdapter);
		   
		    top.setTag("top");
		    top.setSpacing(5);
		    top.setAnimationDuration(1000);
		    top.setUnselectedAlpha((float) 0.4);
		    top.setSelection(newCountrySelected);
		    top.setOnItemSelectedListener(this);

	    	Button continue_btn = (Button)findViewById(R.id.continue_btn);
	    	continue_btn.setOnClickListener( new View.OnClickListener() {
	    		public void onClick(View v) {
	    			onClickContinue();
	    		}
	        });
	 
	    }

	 /**
	  * Linear search of the country codes against the upper-cased argument, so "br" matches "BR".
	  * An unknown code falls back to index 0, and a null code throws from toUpperCase.
	  */
	 private int getCountrySelected(String code) {
		 for (int i = 0; i < application.countryAbrevNames.length; i++) {
			 if (application.countryAbrevNames[i].equals(code.toUpperCase()))
				 return i;
		 }
		return 0;
	}


	/**
	 * Resets the previous index first, then moves to the new one; moving from 1 to 3 gives entry 1
	 * br_small and entry 3 co_big. Reversing the order would leave the old entry showing its big
	 * shield.
	 */
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long id) {
	    	CountryAdapter.setValue(newCountrySelected, shieldSmall[newCountrySelected]);
	    	newCountrySelected = position;
	    	CountryAdapter.setValue(newCountrySelected, shieldBig[newCountrySelected]);
	    	CountryAdapter.notifyDataSetChanged();
	    	CountryAdapter.selectIndex(position);
	    }
	    
	 public void onNothingSelected(AdapterView<?> arg0) {
	    }
	    
	 /**
	  * With RESULT_OK, TypeUser 0 runs the Facebook path and 1 runs the guest path; any other
	  * value still finishes the screen. A cancelled login leaves the selector open.
	  */
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 switch(requestCode){
		 case(_vierwerLoginID):
			 if (resultCode == Activity.RESULT_OK){
				 int TypeUser = data.getIntExtra("TypeUser",-1);
				 int position = data.getIntExtra("position",-1);
				 switch (TypeUser){
					 case 0:
						 onClickFacebook();
						 finish();
						 break;
					 case 1:
						 onClickGuest();
						 finish();
						 break;
				 }
				 finish();
			 }
		 }   
	    }
	    
	 /**
	  * setCountrySelected must come first because both asset reads below use getCountryCode. Slot
	  * 0 of myTeams is cleared, while slots 1 and 2 are reloaded for the new country. Team index 0
	  * is selected, the goal-notification service starts, and the ticker alarm is registered
	  * again.
	  */
	 private void onClickFacebook(){
		 	
			application.setCountrySelected(application.countryAbrevNames[newCountrySelected]);
			application.lastTeamId = null;
		
			application.myTeams[0] = null;
			application.myTeams[1] = Utilities.readCountryfromAssets(application.getCountryCode(), this);
			application.myTeams[2] = Utilities.readCountryCopafromAssets(application.getCountryCode(), this);	
						
			application.fytUserType = "FB";
			application.setTeamSelected(0);
			
			startService(new Intent("br.com.lanbelix.fyt.services.SET_GOAL_NOTIF"));
			
			Intent it = new Intent(this,TerraFutebolPrefetchInfosActivity.class);
	    	it.putExtra("FROM_TEAM_SELECTOR", true);
	    	startActivity(it);
			
			
			
			stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));
			Utilities.unsetAlarm(this, new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"));
			Utilities.setAlarm(this, new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"), 1,300000);
	   
	    }
	    
	 /**
	  * Same country and team reset as the Facebook path, but with no selected team and user team
	  * "-1". It starts no goal-notification service and only removes the ticker alarm without
	  * setting it again.
	  */
	 private void onClickGuest(){
		 	
		 	application.setCountrySelected(application.countryAbrevNames[newCountrySelected]);
		 	application.lastTeamId = null;
			
			application.myTeams[0] = null;
			application.myTeams[1] = Utilities.readCountryfromAssets(application.getCountryCode(), this);
			application.myTeams[2] = Utilities.readCountryCopafromAssets(application.getCountryCode(), this);		
			application.fytUserType = "GUEST";
		 	application.setTeamSelected(-1);
		 	application.setUserTeam("-1");
		 	
			SharedPreferences settings = getSharedPreferences("followyourteam.terra", MODE_PRIVATE);
	        // Defaults to true, so a fresh install counts as the first run; the flag is written
	        // only while it is still true.
	        boolean isFirst = settings.getBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", true);
	        if(isFirst){
        	  SharedPreferences.Editor editor = settings.edit();
	          editor.putBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", false);
	          editor.commit();
	        }
			
	        Intent it = new Intent(this,TerraFutebolPrefetchInfosActivity.class);
	    	it.putExtra("FROM_TEAM_SELECTOR", true);
	    	startActivity(it);
			
			stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));
			Utilities.unsetAlarm(this, new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"));
	       
		}
	    
	 
		
	 /**
	  * The switcher calls this for the views it alternates between, so each gets the same white,
	  * 24-size, top-centred text.
	  */
	 public View makeView() {
			TextView t = new TextView(this);
			t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			t.setTextSize(24);
			t.setTextColor(android.graphics.Color.WHITE);
			return t;
		}
	 
	 private void onClickContinue(){
		 // tracking 
		 
		 TFLog.i("br.com.lanbelix.futebol", "Country selected: " + application.countryAbrevNames[newCountrySelected]);
		 // Tracking is sent before any branching, so every Continue press is recorded with the
		 // chosen code.
		 TrackingTask tt = new TrackingTask (application,(application.countryAbrevNames[newCountrySelected].toLowerCase()));
			tt.execute("select_country",application.countryAbrevNames[newCountrySelected] );
	    	if(!changeCountrySelected){
	    	
		    	application.setCountrySelected(application.countryAbrevNames[newCountrySelected]);
		    	// When both checks pass, the team selector opens and this screen closes. tt2 reads
		    	// the country that was stored one line earlier.
		    	if (Utilities.isTerraFutebol(application) && Utilities.isEnabledSigoMeuTime(application)){
		    		Intent it = new Intent(this,TerraFutebolTeamSelectorActivity.class);
		    		it.putExtra("br.com.lanbelix.futebol.CHANGE_TEAM", false);
		    		it.putExtra("SELECTED", true);
		    		startActivity(it);
		    		TrackingTask tt2 = new TrackingTask (application, (application.countryAbrevNames[application.getCountrySelected()].toLowerCase()));
					tt2.execute("select_team","/" );
		    		finish();

		    	} else {
		    		// A Facebook user whose session is neither CLOSED nor CREATED_TOKEN_LOADED
		    		// skips login. Guests, or users with no usable session, go to the login screen
		    		// for a result.
		    		if ("FB".equals(application.fytUserType)) {
						
		    			Session session = Session.getActiveSession();
		    			if(session != null && !session.getState().equals(SessionState.CLOSED) && !session.getState().equals(SessionState.CREATED_TOKEN_LOADED)){
		    				onClickFacebook();
		    				return;
		    			}
		    			
		    		}
		    		
		    		Intent viewerItent = new Intent(this,TerraFutebolLoginActivity.class);
			    	viewerItent.putExtra("position", -1);
			    	startActivityForResult(viewerItent,_vierwerLoginID);
		    	}
	    	} else {
	    		
	    		// Keeps the user's team unless it is "" or "-1". A different country replaces it
	    		// with the new code: team "123" staying on "BR" keeps "123", while switching to
	    		// "AR" gives "AR". The comparison must run before setCountrySelected changes
	    		// getCountryCode.
	    		application.lastTeamId = (application.userteamId.equals("") || application.userteamId.equals("-1")) ? null : application.userteamId;
	    		
	    		if (!application.countryAbrevNames[newCountrySelected].equals(application.getCountryCode())) {
	    			application.lastTeamId = application.countryAbrevNames[newCountrySelected];
	    		}
	    		
	    		application.setCountrySelected(application.countryAbrevNames[newCountrySelected]);
	    		
				application.myTeams[0] = null;
				application.myTeams[1] = Utilities.readCountryfromAssets(application.getCountryCode(), this);
				application.myTeams[2] = Utilities.readCountryCopafromAssets(application.getCountryCode(), this);
				application.setTeamSelected(-1);
				application.setUserTeam("-1");
				
	    		// Emptied so entries loaded for the previous country do not remain in the shared
	    		// lists.
	    		if(application.calendarioJogos!=null && application.calendarioJogos.size()>0){
	    			application.calendarioJogos.clear();
	    		}
	    		
	    		if(application.feed!=null && application.feed.size()>0){
	    			application.feed.clear();
	    		}
	    		
	    		startService(new Intent("br.com.lanbelix.fyt.services.SET_GOAL_NOTIF"));
	    		
	    		// Persists the user type and team id so they are available from preferences on
	    		// later reads.
	    		SharedPreferences settings = getSharedPreferences("followyourteam.terra", MODE_PRIVATE);
	    		SharedPreferences.Editor editor = settings.edit();
	    		editor.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", application.fytUserType);
	    		editor.putString("br.com.lanbelix.futebol.USER.TEAM.ID", 	application.userteamId);
	    		editor.commit();
	    		
	    		Intent it = new Intent(this,TerraFutebolPrefetchInfosActivity.class);
	    		it.putExtra("FROM_TEAM_SELECTOR", true);
	    		startActivity(it);
				
				stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));
				Utilities.unsetAlarm(this, new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"));
				Utilities.setAlarm(this, new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"), 1,300000);
				
				// Signals the caller that started this screen for a result that the country was
				// changed.
				Intent resultIntent = new Intent();
				setResult(Activity.RESULT_OK, resultIntent);
	            finish();
				
	    	}
	 	
	 } 
}
