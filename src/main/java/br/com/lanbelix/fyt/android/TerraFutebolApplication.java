/*
 * Holds the app-wide state that screens share: the followed country and team, the user access
 * type, the notification settings and an image downloader, backed by one private SharedPreferences
 * file. onCreate loads the bundled country teams from assets, reads the stored choices, and fills
 * the myTeams slots. Setters write through one shared editor and commit at once, so choices
 * survive restarts. get_team_selected picks a Team from AppSection and the selected slot, and the
 * channel, ids, names, URLs and colors are all read from that Team.
 */
package br.com.lanbelix.fyt.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;

import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.fragments.TerraFutebolCommentFragment;
import br.com.lanbelix.fyt.android.model.AppConfig;
import br.com.lanbelix.fyt.android.model.AppVersion;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.Game;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.model.User;
import br.com.lanbelix.fyt.android.util.ImageDownloader;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class TerraFutebolApplication extends Application {
	public List<FeedItem> feed;
	public List<Game> calendarioJogos;
	public ImageDownloader downloader;
	public AppConfig appConfig = new AppConfig();
	public String countryCode;
	public Team[] countries;
	public User user;
	public String fytUserType = "FB";
	public String fbUserId;
	public String fbUsername;
	public String fbNname;

	public String userteamId;

	public String lastTeamId;
	
	/**
	 * countries and countrySyndication are indexed in parallel with this array, so index i refers
	 * to the same country in each; for example "BR" is index 1.
	 */
	public String[] countryAbrevNames ={"AR", "BR", "CL", "CO", "ES", "MX", "PE", "US"};
	public String[] countrySyndication ={"", "live_c", "live_b", "", "live_d", "live_b", "", ""};
	/**
	 * onCreate fills slot 1 with the selected country's team and slot 2 with the team read by
	 * readCountryCopafromAssets; slot 0 is not set in this class.
	 */
	public Team[] myTeams; //[ '0' Meus times, '1' Times do pais, '2' TEam defaul];
	public TerraFutebolCommentFragment cf;
	private int teamSelected = -1;
	private int countrySelected = 0;

	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	public boolean forceRefreshHeaderMenu = true;
	public boolean forceRefreshHeader = true;
	
	public int AppSection=0;
	public String Title ="";
	public String NewsId ="";
	public boolean isMintoMinOn =false;


	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 * 
	 * Trackers are kept in the Application object so that each one is
	 * created only once per application instance.
	 */
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
	}

	/**
	 * Trackers are created on first request and then reused.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so two threads asking for a missing tracker at the same moment do not both
	 * create and store one.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = analytics.newTracker(PROPERTY_ID);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		TFLog.i("br.com.lanbelix.futebol", "INICIO Terra Futbol Application");
		myTeams = new Team[3];
		countries = new Team[countryAbrevNames.length];
		for (int i=0; i < countryAbrevNames.length; i++)
			countries[i] = Utilities.readCountryfromAssets(countryAbrevNames[i], this);
		settings = getSharedPreferences("followyourteam.terra", MODE_PRIVATE);
		editor = settings.edit();
		appConfig.notification_reset =settings.getString(
				"br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "Y");

		// When the reset flag is "Y", which is also its value when nothing is stored, every stored
		// preference is wiped before the reads below, so they all fall back to their defaults.
		if (appConfig.notification_reset.equals("Y")){
			settings.edit().clear().commit();
		}

		// The stored code must exactly match an entry of countryAbrevNames, because the index it
		// maps to is later used to read countries.
		countryCode =settings.getString("FYT.COUNTRY.CODE", "BR");
		countrySelected = getCountryCodeId(countryCode);
		teamSelected = settings.getInt("br.com.lanbelix.futebol.TEAM_SELECTED", -1);	
		userteamId =settings.getString("br.com.lanbelix.futebol.USER.TEAM.ID", "");
		fytUserType =settings.getString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", "FB");
		
		appConfig.notification_news = settings.getString("br.com.lanbelix.futebol.NOTIFICATOIN_NEWS_EVENTS", "Y");
		appConfig.notification_start =settings.getString("br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS", "Y");
		appConfig.notification_events =settings.getString("br.com.lanbelix.futebol.NOTIFICATION_OTHER_EVENTS", "Y");
		appConfig.notification_reset =settings.getString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "Y");
		appConfig.facebook_comments =settings.getString("br.com.lanbelix.futebol.SHARE_COMMENTS", "Y");
		appConfig.date_update =settings.getString("br.com.lanbelix.futebol.APP.DATE.UPGRATE", "2014-04-30T00:00:00Z");
		appConfig.notificationVibrateDevice = settings.getString("br.com.lanbelix.futebol.NOTIFICATION_VIBRATE_DEVICE", "Y");
		appConfig.notificationBeep = settings.getString("br.com.lanbelix.futebol.NOTIFICATION_BEEP", "Y");
		
		try {
			// A stored version that cannot be parsed as JSON falls back to a default AppVersion
			// instead of failing startup.
			appConfig.version =new AppVersion(settings.getString("br.com.lanbelix.futebol.APP.VERSION", ""));
		} catch (JSONException e) {
			appConfig.version = new AppVersion();
		}
		
		if(fytUserType.equals("NONE"))			
			fytUserType= "NONE";
		
		if(fytUserType.equals("GUEST"))			
			fytUserType= "GUEST";
		
		if(fytUserType.equals("FB"))			
			fytUserType= "FB";
		

		// This runs after countrySelected is restored, so slot 1 holds the team for the stored
		// country.
		myTeams[1] =countries[getCountrySelected()] ;
		myTeams[2] = Utilities.readCountryCopafromAssets(countryCode, this);
		downloader = new ImageDownloader(this);

	}

	@Override
	public void onTerminate() {
		myTeams = null;
		downloader = null;
		super.onTerminate();
	}

	/**
	 * The position is stored in memory and in preferences, and getTeamSelected returns it once a
	 * user team is set.
	 */
	public void setTeamSelected(int pos)
	{
		teamSelected = pos;
		editor.putInt("br.com.lanbelix.futebol.TEAM_SELECTED", pos);
		editor.commit();
	}
	
	/**
	 * An empty id is stored as "-1", which getTeamSelected treats the same as no team.
	 */
	public void setUserTeam(String value)
	{
		if (value.length()==0)
			value ="-1";

		userteamId = value;
		editor.putString("br.com.lanbelix.futebol.USER.TEAM.ID", userteamId);
		editor.commit();
	}
	/**
	 * With no user team ("-1" or empty), this returns slot 2 whatever teamSelected holds. For
	 * example, after setUserTeam("") it returns 2.
	 */
	public int getTeamSelected()
	{
		if (userteamId.equals("-1") || userteamId.length()==0)
		{

			return 2; //se usuario não trouxe time traz seleção

		}
		else
			return teamSelected;
	}
	
	/**
	 * Booleans are stored as "Y" or "N", the same format onCreate reads into appConfig.
	 */
	public void setNotification(String Key, boolean Value){
		editor.putString(Key, Value == true ? "Y": "N");
		editor.commit();
	}


	/**
	 * code must be one of the uppercase entries in countryAbrevNames, because the index it maps to
	 * reads that array right away.
	 */
	public void setCountrySelected(String code)
	{
		countrySelected = getCountryCodeId(code);
		TFLog.d("br.com.lanbelix.futebol", countryAbrevNames[countrySelected]);
		editor.putString("FYT.COUNTRY.CODE", countryAbrevNames[countrySelected]);
		editor.commit();
	}
	public String getCountryCode(){   return countryAbrevNames[getCountrySelected()].toLowerCase();	}
	public int getCountrySelected() {	return countrySelected;		}

	/**
	 * The comparison is case-sensitive and returns -1 when nothing matches: "BR" gives 1, while
	 * "br" gives -1.
	 */
	public int getCountryCodeId(String code)
	{
		for (int i=0; i < countryAbrevNames.length; i++)	
			if (code.equals(countryAbrevNames[i]))
				return i;

		return -1;
	}
	
	/**
	 * Returns the Spain URL whenever the current selection is "es". Otherwise it picks by the
	 * country argument, and any other value gives the br URL.
	 */
	public String getAppURL (String country){
		return "es".equals(getCountryCode()) ? 
			   "http://app-share.example/es" : "mx".equals(country) ? 
				"http://app-share.example/mx" : "cl".equals(country) ? 
				"http://app-share.example/cl" :"co".equals(country) ? 
				"http://app-share.example/co" : "pe".equals(country) ? 
				"http://app-share.example/pe" :  "us".equals(country ) ? 
				"http://app-share.example/us" : "ar".equals(country ) ? 
				"http://app-share.example/ar" : "http://app-share.example/br" ;			
	}
	
	public boolean removeEntryFromSharedPrefs (String key)
	{
		return editor.remove(key).commit();
	}
	
	public String get_channel() {
		return get_team_selected().id_channel;
	}

	/**
	 * In section 0 the country team in slot 1 is always used. In other sections the slot comes
	 * from getTeamSelected, so with no user team slot 2 is used.
	 */
	public Team get_team_selected() {
		Team team;
		if (AppSection==0 )
    	 	team = myTeams[1];
		else team = myTeams[getTeamSelected()];
		
		return team;
	}

	public String get_objet_id() {
		return get_team_selected().object_id;
	}

	public String get_objet_name() {
		return  get_team_selected().team_name;
	}

	public String get_objet_pageUrl() {
		return get_team_selected().page_url;
	}

	public String getCountryAbrev() {
		return countryAbrevNames[getCountrySelected()].toLowerCase();
	}
	/**
	 * Color.parseColor throws IllegalArgumentException if the team's color string is not a
	 * recognised color.
	 */
	public int getPrimaryColor(){
		return Color.parseColor(get_team_selected().primary_color);
	}
	
	public int getTitleColor(){
		return Color.parseColor(get_team_selected().primary_color);
	}
	
	/**
	 * A default locale country of "BR" gives "pt", and any other country gives "es".
	 */
	public String getLenguage() {
		return Locale.getDefault().getCountry().toLowerCase().equals ("br") ? "pt" : "es";
	}


}
