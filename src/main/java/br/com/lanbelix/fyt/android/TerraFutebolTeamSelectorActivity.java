/*
 * Lets the user pick a country in a top gallery and a team in a bottom gallery, loading the team
 * list for whichever country is current. Each load runs a TerraFutebolBaseTask that calls this
 * class's Transaction methods init, execute and update with the LOAD_TEAMS id. execute takes the
 * list from the shared CacheOfTeams or fetches it over HTTP and publishes it to times, and update
 * shows it and may preselect the user's current team. A team click fills the application's myTeams
 * slots, persists settings and opens the prefetch screen; in change-team mode it also clears
 * calendar and feed data and resets alarms. At most one load task runs, since each new load, and
 * onStop, cancels an unfinished one.
 */
package br.com.lanbelix.fyt.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import br.com.lanbelix.fyt.android.adapter.CountriesOrCompetitionsSelectorAdapter;
import br.com.lanbelix.fyt.android.adapter.TeamsSelectorAdapter;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.CacheOfTeams;
import br.com.lanbelix.fyt.android.model.ServerErrorReport;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.task.TerraFutebolBaseTask;
import br.com.lanbelix.fyt.android.task.Transaction;
import br.com.lanbelix.fyt.android.util.HTTPTerraFutebolHelper;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.facebook.Session;
import com.facebook.SessionState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerraFutebolTeamSelectorActivity extends Activity implements ViewSwitcher.ViewFactory,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,Transaction {

	private Gallery bottom;
	private int teamSelected;
	private TextSwitcher mSwitcher;
	/**
	 * Gallery position maps to a code through this array in onItemSelected, and single-country
	 * mode reuses the same indexes, ES at 1 and MX at 2.
	 */
	private String[] _countryAbrevNames = {"BR","ES","MX"} ;
	private ProgressBar loading;
	/**
	 * Flipped by update's delayed callback on every load; preselecting the current team happens
	 * only when it is true and myTeams[0] is set.
	 */
	private boolean firstTime = true;
	private static final int LOAD_TEAMS = 1000;
	private String _CountrySelected;
	/**
	 * Team list shown in the bottom gallery; it is replaced only on the UI thread, and click
	 * handlers index it with the clicked gallery position.
	 */
	private ArrayList<Team> times;
	private TerraFutebolBaseTask task;
	private TerraFutebolApplication tfApplication;
	/**
	 * True when the screen was opened to change an existing team, which sends clicks down the
	 * persist-and-reset branch of onItemClick.
	 */
	private boolean changeTeamSelected;
	private int _newCountrySelected;
	/**
	 * When true the top gallery holds a single shield and gets no selection listener, so the
	 * country cannot change on this screen.
	 */
	private boolean isOnlyCountrySelected = false;
	public final int _vierwerLoginID=0;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carroussel);

        mSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher1);
        mSwitcher.setFactory(this);

        Animation in = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out);

        mSwitcher.setInAnimation(in);
        mSwitcher.setOutAnimation(out);
        
        tfApplication = (TerraFutebolApplication)getApplication();
        // Upper-cased so it matches the entries of _countryAbrevNames exactly.
        _CountrySelected = tfApplication.getCountryCode().toUpperCase();    
    	// This is -1 when the application's country code is not in _countryAbrevNames. The value
    	// is later passed to setSelection.
    	_newCountrySelected = getCountryCodeId(_CountrySelected);

        changeTeamSelected = getIntent().getBooleanExtra("br.com.lanbelix.futebol.CHANGE_TEAM", false);
        isOnlyCountrySelected = getIntent().getBooleanExtra("SELECTED", false);
        
        Gallery top = (Gallery) findViewById(R.id.countries);
        if(isOnlyCountrySelected){
        	// Single-shield mode: pos tells the adapter which country index the one shield stands
        	// for, so "es" gives es_small and pos 1, while an unmatched code leaves pos 0 and an
        	// empty resource id.
        	int[] shieldIds = new int[1];
        	int pos = 0;
        	if(_CountrySelected.toLowerCase().equals("br")){
        		shieldIds[0] = R.drawable.br_small;
        	}
        	if(_CountrySelected.toLowerCase().equals("mx")){
        		shieldIds[0] = R.drawable.mx_small;
        		pos = 2;
        	} 
        	if(_CountrySelected.toLowerCase().equals("es")){
        		shieldIds[0] = R.drawable.es_small;
        		pos = 1;
        	}
        	top.setAdapter(new CountriesOrCompetitionsSelectorAdapter(this, shieldIds, pos));
        }else{
        	top.setAdapter(new CountriesOrCompetitionsSelectorAdapter(this));
        }
        top.setTag("top");
        top.setSpacing(20);
        top.setAnimationDuration(1000);
        top.setUnselectedAlpha(0.4f);
        
        // Only in multi-country mode does a country selection trigger a reload through
        // onItemSelected.
        if(!isOnlyCountrySelected) {
	        top.setSelection(_newCountrySelected);
	        top.setOnItemSelectedListener(this);
        }
        
        bottom = (Gallery) findViewById(R.id.times);
        bottom.setTag("bottom");
        bottom.setSpacing(20);
        bottom.setAnimationDuration(1000);
        bottom.setUnselectedAlpha(0.4f);
        bottom.setOnItemClickListener(this);
        
        loading = (ProgressBar) findViewById(R.id.loading_times);
        // First load uses the application's country code, before any gallery selection event.
        doInBackground(this,LOAD_TEAMS);
    }
    
    /**
     * Case-sensitive linear search; returns the array index, or -1 when no entry matches.
     */
    private int getCountryCodeId(String _code){
    	for(int i=0;i<_countryAbrevNames.length;i++){
    		if(_code.equals(_countryAbrevNames[i])){
    			return i;
    		}
    	}
    	
    	return -1;
    }

    @Override
	protected void onStart() {
		super.onStart();
		// A load cancelled by onStop starts again when the screen comes back.
		if(task!=null && task.isCancelled()){
			doInBackground(this,LOAD_TEAMS);
		}
	}

    @Override
	protected void onStop() {  	
		super.onStop();
		if(task!=null && task.getStatus()!= AsyncTask.Status.FINISHED){
			task.cancel(true);
		}
	}
	
    /**
     * Offline, only a toast is shown and any running task and current list stay as they are;
     * online, an unfinished task is cancelled first so only the newest country's load runs.
     */
    private void doInBackground(Transaction t,int id){
		TFLog.i("br.com.lanbelix.futebol", "Country selected: " +_CountrySelected); 
				
		boolean redeOk = Utilities.isNetworkAvailable(this);
    	if(redeOk){
    		if(task!=null && task.getStatus()!= AsyncTask.Status.FINISHED){
    			task.cancel(true);
    		}
    		task = new TerraFutebolBaseTask(this, t, id);
    		task.execute();
    	}else{
    		Utilities.showToast(this, R.string.no_connection);
    	}  	
    }
		
	@Override
	public View makeView() {
        TextView t = new TextView(this);
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        t.setTextSize(14);
        t.setTextColor(Color.WHITE);
        return t;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		_newCountrySelected = position;
		_CountrySelected = _countryAbrevNames[position];

		// The language note depends on the device locale country: in BR it shows for every
		// position but 0, in ES only for position 0, elsewhere one of the two notes always shows;
		// an ES device at position 2 gets an empty text.
		if(Locale.getDefault().getCountry().toLowerCase().equals("br")) {
			mSwitcher.setText(position != 0 ? this.getString(R.string.contentlanguageinfo_es) : "");
		} else if (Locale.getDefault().getCountry().toLowerCase().equals("es")){
			mSwitcher.setText(position == 0 ? this.getString(R.string.contentlanguageinfo_br) : "");
		} else {
			mSwitcher.setText(position == 0 ? this.getString(R.string.contentlanguageinfo_br)
					: this.getString(R.string.contentlanguageinfo_es));
		}

		doInBackground(this,LOAD_TEAMS);
	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position indexes times, the list last published for the selected country.
		TFLog.i("br.com.lanbelix.futebol", "Team selected: "+times.get(position).team_name);
		TrackingTask tt = new TrackingTask(tfApplication, _CountrySelected.toLowerCase());
		tt.execute("select_team", times.get(position).object_id);
		
		if(!changeTeamSelected){
			if (tfApplication.fytUserType == "FB"){
					Session session = Session.getActiveSession();
	
					if (session != null && !session.getState().equals(SessionState.CLOSED)){
							if(session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
							}
					}
			}
			// Outside change-team mode the team is always saved through onClickGuest.
			onClickGuest(position);
		}else{	
			// Change-team branch: slots 1 and 2 are looked up through the application's selected
			// country, so they must follow setCountrySelected.
			tfApplication.setCountrySelected(_CountrySelected);
			// Keeps the previous team's live id as lastTeamId, or leaves lastTeamId as it was when
			// no team was set yet.
			tfApplication.lastTeamId = ((tfApplication.myTeams[0]!=null)? tfApplication.myTeams[0].id_live : tfApplication.lastTeamId);
			tfApplication.myTeams[0] = times.get(position);
			tfApplication.myTeams[1] = tfApplication.countries[tfApplication.getCountrySelected()];
			tfApplication.myTeams[2] = Utilities.readCountryCopafromAssets(tfApplication.getCountryCode(),this);
			tfApplication.userteamId = tfApplication.myTeams[0].id_live;
			tfApplication.setTeamSelected(0);
			
			// Discards the calendar and feed held for the previous team; the size checks skip
			// lists that are already empty.
			if(tfApplication.calendarioJogos!=null && tfApplication.calendarioJogos.size()>0){
				tfApplication.calendarioJogos.clear();
			}
			
			if(tfApplication.feed!=null && tfApplication.feed.size()>0){
				tfApplication.feed.clear();
			}
				
			startService(new Intent("br.com.lanbelix.fyt.services.SET_GOAL_NOTIF"));
			
			SharedPreferences settings = getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE);
			settings.getString("br.com.lanbelix.futebol.USER.TEAM.ID", "");
			SharedPreferences.Editor editor = settings.edit();
			// Persists the user type and new team id for later launches.
			editor.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", tfApplication.fytUserType);
			editor.putString("br.com.lanbelix.futebol.USER.TEAM.ID", tfApplication.userteamId);
			editor.commit();
				
			Intent it = new Intent(this,TerraFutebolPrefetchInfosActivity.class);
			it.putExtra("FROM_TEAM_SELECTOR",true);
			startActivity(it);
			
			// Stops the minute-by-minute service and removes the ticker alarm, which is armed
			// again only for Facebook users.
			stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));
			Utilities.unsetAlarm(this,new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"));
			
			if ("FB".equals(tfApplication.fytUserType)){
				Utilities.setAlarm(this,new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"), 1, 300000);	
			}
			
			finish();
		}
	}

	@Override
	public void execute(int id) {	
		// The key is captured once, so the list is cached and published under the country that was
		// current when the load began.
		String key = _CountrySelected;
		CacheOfTeams cache = CacheOfTeams.getInstance();
		ArrayList<Team> list;
		if(cache.containsKey(key)){
			list=cache.get(key);
		}else{
			list = getTeamList(key);
			cache.put(key, list);
		}
		// The list the screen shows and clicks changes on the UI thread, and only while its
		// country is still the one selected.
		runOnUiThread(new Runnable() {
			public void run() {
				// A load for a country the user has already left is cached but never shown.
				if(key.equals(_CountrySelected))
					times = list;
			}
		});
	}
	
	/**
	 * For request 0 with RESULT_OK, TypeUser 0 takes the Facebook path, 1 the guest path, and any
	 * other value just finishes; position defaults to -1 when missing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case _vierwerLoginID:
			{
				if (resultCode ==RESULT_OK){
					int TypeUser = data.getIntExtra("TypeUser", -1);
					int position = data.getIntExtra("position", -1);
					switch(TypeUser){
						case 0 :
							onClickFacebook(position);
							finish();
							break;
						case 1 : 
							onClickGuest(position);
							finish();
							break;
					}
					finish();
				}
			}
		}
	}
	
	@Override
	public void update(int id) {
		// Always swaps spinner for gallery; when times is null the gallery keeps its previous
		// adapter.
		loading.setVisibility(View.GONE);
		bottom.setVisibility(View.VISIBLE);

		
		if(times!=null){		
			bottom.setAdapter(new TeamsSelectorAdapter(this,times));		
			// Preselection runs 100 ms after the new adapter is set.
			new Handler().postDelayed( new Runnable() {
		        public void run() {
					if(firstTime &&  tfApplication.myTeams[0]!=null){
						firstTime = !firstTime;
						int pos=0;
						for(Team t : times){
							// Matches by live id: with ids a, b, c and current team b, the
							// selection becomes 1; no match leaves the selection unchanged.
							if(t.id_live.equals(tfApplication.myTeams[0].id_live)){				
								teamSelected=pos;
								bottom.setSelection(teamSelected);
								break;
							}
							pos++;
						}
					}else{
						firstTime = !firstTime;
					}
		        }
		    }, 100L);
		}		
	}
	
	@Override
	public void init(int id) {
		// Hides the team gallery behind the spinner while a load runs.
		loading.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.GONE);
	}
	
	@Override
	public void error(int id,Integer type) {
			
	}
	
	/**
	 * Unlike the guest path it marks the user as Facebook, leaves userteamId and the first-run
	 * flag alone, sends LOGIN_FACEBOOK true and re-arms the ticker alarm; lastTeamId becomes null
	 * when no team was set.
	 */
	private void onClickFacebook(int position){
		tfApplication.setCountrySelected(_CountrySelected);
		tfApplication.lastTeamId = ((tfApplication.myTeams[0]!=null)? tfApplication.myTeams[0].id_live : null);
		tfApplication.myTeams[0] = times.get(position);
		tfApplication.myTeams[1] = tfApplication.countries[tfApplication.getCountrySelected()];
		tfApplication.myTeams[2] = Utilities.readCountryCopafromAssets(tfApplication.getCountryCode(),this);
		tfApplication.fytUserType = "FB";//Facebook login 
		tfApplication.setTeamSelected(0);
						
		startService(new Intent("br.com.lanbelix.fyt.services.SET_GOAL_NOTIF"));
		
		Intent it = new Intent(this,TerraFutebolPrefetchInfosActivity.class);
		it.putExtra("FROM_TEAM_SELECTOR",true);
		it.putExtra("LOGIN_FACEBOOK",true);		
		startActivity(it);
		
		stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));	
		//Reset alarm
		Utilities.unsetAlarm(this,new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"));
		Utilities.setAlarm(this,new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"), 1, 300000 );		
	}
	
	private void onClickGuest(int position){
		tfApplication.setCountrySelected(_CountrySelected);
		tfApplication.lastTeamId = ((tfApplication.myTeams[0]!=null)? tfApplication.myTeams[0].id_live : null);
		tfApplication.myTeams[0] = times.get(position);
		tfApplication.myTeams[1] = tfApplication.countries[tfApplication.getCountrySelected()];
		tfApplication.myTeams[2] = Utilities.readCountryCopafromAssets(tfApplication.getCountryCode(),this);
		tfApplication.fytUserType = "GUEST";
		tfApplication.userteamId = tfApplication.myTeams[0].id_live;
		tfApplication.setTeamSelected(0);
				
		//Salvar preferencia
		SharedPreferences settings = getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE); 
		// Clearing this flag makes the splash's CallLoad take the prefetch path on the next
		// launch, unless the non-Copa team check forces first run again.
		Boolean _markFristTime =  settings.getBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", true);
		
		if(_markFristTime){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", false);
			editor.commit();
		}
		
		Intent it = new Intent(this,TerraFutebolPrefetchInfosActivity.class);
		it.putExtra("FROM_TEAM_SELECTOR",true);
		it.putExtra("LOGIN_FACEBOOK",false);		
		startActivity(it);
		
		stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));
		//Reset alarm
		Utilities.unsetAlarm(this,new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"));
	}
	
	/**
	 * Posts the country code to "getteamdata"; code 0 yields a list, any other code builds a
	 * ServerErrorReport and returns null, and network or JSON errors are logged and return null.
	 */
	private ArrayList<Team> getTeamList(String country) {
		try{
			HashMap<String, String> val = new HashMap<String, String>();
			val.put("country_code", country);		
			String result = HTTPTerraFutebolHelper.post("getteamdata",val);						
			
			ArrayList<Team> _itens = null;
			JSONObject o1 = new JSONObject(result);
			int code = o1.getInt("code");
			Team t =null;
			if(code==0){
				JSONArray array = o1.optJSONArray("data");
				
				// The data field may be one object instead of an array: it is wrapped into a
				// one-element array, and a missing field gives an empty list.
				if (array == null) {
					array = new JSONArray();
					
					JSONObject obj = o1.optJSONObject("data");
					if (obj != null) {
						array.put(obj);
					}
				}
				_itens = new ArrayList<Team>(array.length());
				for( int i=0;i<array.length();i++){
					t = new Team(array.getJSONObject(i));
					TFLog.d("br.com.lanbelix.futebol",t.id_live + " : " + tfApplication.countries[tfApplication.getCountrySelected()].id_live);
					// Leaves out the entry whose live id equals the selected country's own entry,
					// so only real teams are listed.
					if(!t.id_live.equals(tfApplication.countries[tfApplication.getCountrySelected()].id_live)){
						_itens.add(t);
					}
				}
			}else{
				new ServerErrorReport(o1);
			}
			return _itens;
		 } catch (ClientProtocolException e) {
			TFLog.e("br.com.lanbelix.futebol",e.getMessage(),e);
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol",e.getMessage(),e);
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol",e.getMessage(),e);
		}
		return null;
	}

}
