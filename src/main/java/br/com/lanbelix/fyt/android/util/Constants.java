/*
 * Holds shared compile-time constants: string keys and values, broadcast and extra names, and
 * integer ids. Most string values share one common prefix, either written out or built from TAG by
 * concatenation, and a few use a shorter FYT prefix. Interface fields are implicitly public,
 * static and final, and these are constant expressions, so their values are inlined into the code
 * that uses them. Changing one therefore means recompiling that code.
 */
package br.com.lanbelix.fyt.android.util;

public interface Constants {
	
	public final static String PREFS_NAME= "followyourteam.terra";
	public final static String IS_GUEST_ON_APP="br.com.lanbelix.futebol.IS_GUEST_ON_APP";
	public final static String IS_FIRST_TIME_ON_APP="br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP";
	public final static String GAME_ID="br.com.lanbelix.futebol.GAME_ID";
	public final static String FROM_ID="br.com.lanbelix.futebol.FROM_ID";
	public final static String FROM_TYPE="br.com.lanbelix.futebol.FROM_TYPE";
	public final static String REQUEST_CODE="br.com.lanbelix.futebol.REQUEST_CODE";
	public final static String DATA="br.com.lanbelix.futebol.DATA";
	/**
	 * These two, and COUNTRY_CODE below, use the short FYT prefix instead of the common one, so
	 * any edit across the whole prefix must handle them separately.
	 */
	public final static String MIGRATE_USER="FYT.MIGRATE.USER";
	public final static String MY_TEAM_ID="FYT.MY.TEAM";
	public final static String APP_STYLE = "br.com.lanbelix.futebol.APP.STYLE";
	public final static String APP_VERSION = "br.com.lanbelix.futebol.APP.VERSION";
	public final static String APP_DATE_UPGRATE = "br.com.lanbelix.futebol.APP.DATE.UPGRATE";
	/**
	 * The user type entries are bare values, not prefixed keys.
	 */
	public final static String APP_USER_TYPE_NONE = "NONE";
	public final static String APP_USER_TYPE_GUEST = "GUEST";
	public final static String APP_USER_TYPE_FACEBOOK ="FB";
	public final static String APP_USER_ACCESS_TYPE = "br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE";
	public final static String APP_USER_TEAM_ID = "br.com.lanbelix.futebol.USER.TEAM.ID";
	public final static String APP_NOTIFICATIONS = "br.com.lanbelix.futebol.NOTIFICATIONS";
	/**
	 * The trailing _02 is part of the string, so a different suffix would name a different entry.
	 */
	public final static String APP_NOTIFICATION_RESET = "br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02";
	public final static int REQUEST_UNDEFINED = -1;
	
	
	/**
	 * Field names and their values are spelled independently: this value reads NOTIFICATION while
	 * the next reads NOTIFICATOIN. Only the value takes part in a string comparison.
	 */
	public final static String NOTIFICATOIN_START_AND_GOALS = "br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS";	
	public final static String NOTIFICATOIN_NEWS_EVENTS = "br.com.lanbelix.futebol.NOTIFICATOIN_NEWS_EVENTS";
	public final static String NOTIFICATOIN_OTHER_EVENTS = "br.com.lanbelix.futebol.NOTIFICATION_OTHER_EVENTS";
	
	public final static String NOTIFICATOIN_NAME_COMMENT = "br.com.lanbelix.futebol.NOTIFICATION_NAME_COMMENT";
	public final static String NOTIFICATOIN_VIBRATE_DEVICE = "br.com.lanbelix.futebol.NOTIFICATION_VIBRATE_DEVICE";
	public final static String NOTIFICATOIN_BEEP = "br.com.lanbelix.futebol.NOTIFICATION_BEEP";
	public final static String SHARE_COMMENTS = "br.com.lanbelix.futebol.SHARE_COMMENTS";
	public final static String SHARE_NEWS_AND_VIDEOS = "br.com.lanbelix.futebol.SHARE_NEWS_AND_VIDEOS";
	public final static String SHARE_CHECKINS = "br.com.lanbelix.futebol.SHARE_CHECKINS";
	
	
	public final static String COUNTRY_CODE = "FYT.COUNTRY.CODE";
	
	//TAG
	public static final String TAG = "br.com.lanbelix.futebol";
	/**
	 * As compile-time boolean constants, these let the compiler drop code guarded by them when set
	 * to false; both are true here.
	 */
	public static final boolean DEBUG=true;
	public static final boolean DEBUG_LOG=true;
	/**
	 * Evaluates to br.com.lanbelix.futebol.CHANNEL_ID; editing TAG changes this value and every
	 * other value built from TAG.
	 */
	public static final String CHANNEL_ID = TAG +".CHANNEL_ID";
	public static final String ANNOTATIO_OBJECT_ID = TAG + ".ANNOTATIO_OBJECT_ID";
	

	
	//Facebook atribute
	public final static String FB_ACCESSTOKEN = TAG +".FB_ACCESSTOKEN";
	public final static String FB_MESSAGE = TAG +".FB_MESSAGE";
	public final static String FB_URL = TAG +".FB_URL";
	public final static String FB_PICTURE = TAG +".FB_PICTURE";
	public final static String FB_CAPTION = TAG +".FB_CAPTION";
	public final static String FB_DESCRIPTION = TAG +".FB_DESCRIPTION";
	public final static String FB_USERID = TAG +".FB_USERID";
	
	
	public final static String FEED_FILTER = TAG +".FEED_FILTER";
	public final static String FEED_ITEM = TAG +".FEED_ITEM";
	public final static String FEED_ITEM_DETAIL = TAG +".DETAIL";
	
	/**
	 * Built from FEED_ITEM_DETAIL, giving br.com.lanbelix.futebol.DETAIL.ID; unlike the two fields
	 * above, the detail suffix leaves out FEED_ITEM.
	 */
	public final static String FEED_ITEM_DETAIL_ID = FEED_ITEM_DETAIL+".ID";
	
	public final static String CHANGE_TEAM = TAG + ".CHANGE_TEAM";
	public final static String CHANGE_COUNTRY= TAG + ".CHANGE_COUNTRY";

	
	
	//BROADCASTS
	public final static String BROADCAST_UPDATE_FRAGMENTS = TAG +".UPDATE_FRAGMENTS";
	public final static String BROADCAST_LIVE = TAG +".LIVE";
	public final static String BROADCAST_NEW_DATA = TAG +".NEW_DATA";
	
	
	public final static String TEAM_SELECTED = TAG +".TEAM_SELECTED";
	public final static String PAGE_SIZE = TAG +".PAGE_SIZE";
	
	//FEED ID
	public final static int NO_CONNECTION = 0;
	public final static int SUCCESS = 0;
	
	//DIALOG IDS
	public final static int PROGRESSDIALOG_ID = 9999;
	
	/**
	 * Handler START IDs
	 */
	public final static int SETUSERDATA = 1008;
	/**
	 * The handler ids between the START and END markers run from 1000 to 1010 in steps of two and
	 * are all distinct, so a new id should avoid these values to stay distinguishable.
	 */
	public final static int GETUSERDATA = 1002;
	public final static int SETUSERGUEST = 1010;
	
	public final static int CHANGEUSERTEAM = 1006;
	public final static int GETTEAMDATA = 1004;
	public final static int GETREQUESTERROR = 1000;
	/**
	 * Handler END IDs
	 */
	
	//ADS
	public final static String AD_KEYNAME ="YOUR_AD_UNIT_ID";
}
