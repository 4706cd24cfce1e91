/*
 * Turns cloud messages about matches and news into a single tray notification. onHandleIntent
 * reads the message type, splits the i18n_list extra into team names, pulls optional fields from
 * the JSON payload and picks the title and text by the i18n_msg code. sendNotification then builds
 * the notification, with a tap intent that opens the splash screen. The wake lock held by the
 * broadcast receiver is released in a finally block after every intent. getTeamList keeps a static
 * per-country cache of teams fetched from the server, shared by all instances of the service.
 */
package br.com.lanbelix.fyt.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.ServerErrorReport;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.util.HTTPTerraFutebolHelper;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
	
	/**
	 * Fixed ID, so each notify call replaces the previous notification instead of adding another
	 * one.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    /**
     * Key of the last notification this instance posted. A real key always holds at least six
     * bars, so the empty start value never matches and the first message is never dropped.
     */
    private String lastNotification="";
    
    /**
     * Team lists keyed by country abbreviation. The map is static, so it outlives each service
     * instance, and only getTeamList fills it.
     */
    private static HashMap<String,List<Team>> teams;
    
	 
	/**
	 * IntentService handles intents one at a time on a worker thread, and this name labels that
	 * thread.
	 */
	public GcmIntentService() {
	    super("GcmIntentService");
	}
	    
	@Override
	protected void onHandleIntent(Intent intent) {
	  try {
	    Bundle extras = intent.getExtras();
	    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	
	    String messageType = gcm.getMessageType(intent);
	    
	    // An intent with no extras carries nothing to show and goes straight to the release step.
	    if (!extras.isEmpty()) {
	    	
	              
	            // Send errors and deleted-message notices post nothing; only ordinary messages go
	            // on to build a notification.
	            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
	                // ignorado
	            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
	                // ignorado
	            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
	             
	            	TFLog.d("br.com.lanbelix.futebol", "Received: " + extras.toString());
	                     
	                    // i18n_list carries the team names, and i18n_msg carries the event code
	                    // that is compared with the NOTIF constants.
	                    String i18n_list = extras.getString("i18n_list");
	                    String codigoNotif = extras.getString("i18n_msg");
	
	                    // Only commas separate entries; quotes and brackets are stripped
	                    // afterwards, so an entry containing a comma would be split in two. A
	                    // missing i18n_list throws here; the wake lock is still released below.
	                    String[] teamArgs=i18n_list.split(",");
	                    
	                    for(int i=0;i<teamArgs.length;i++){
	                    	// Example: the list ["A","B"] splits into ["A" and "B"], which clean
	                    	// to A and B.
	                    	teamArgs[i] = teamArgs[i].replaceAll("\"","").replace("[","").replace("]","");
	                    }
	                    
	                    // Every field starts empty, so a payload that lacks keys, or fails to
	                    // parse, still yields a notification built from the defaults.
	                    String phrase_title = "";
	                    String bigText = "";
	                    String phrase_msg = "";
	                    String title = "";
	                    String player = "";
	                    String minute = "";
	                    String game_time = "";
	                    String NewId="";
	                    String NewTitle="";
	                    String NewCountry="";
	                    String EventoId="";
	                    
	                    try {
	                    	// A malformed payload throws JSONException, which is caught below; any
	                    	// fields not yet read keep their defaults.
	                    	JSONObject payload = new JSONObject(extras.getString("payload"));
	                    	
	                    	TFLog.d("br.com.lanbelix.futebol", " -------------> " + payload.toString(4));
	                    	// game_time: 2 primeiro tempo, 4 segundo tempo
							if(payload.has("minute"))
								minute = payload.getString("minute");
							else
								minute = "0";
							
							if(payload.has("player"))
								player = payload.getString("player");
							else
								player = "";
							
							if(payload.has("game_time"))
								game_time = payload.getString("game_time");
							else
								game_time = "";
							// title is first set from game_time, and each matched branch below
							// replaces it.
							if(payload.has("game_time"))
								title = payload.getString("game_time");
							else
								title = "";
							
							if(payload.has("id"))
								NewId = payload.getString("id");
							else
								NewId = "";
							if(payload.has("title"))
								NewTitle = payload.getString("title");
							else
							{
								NewTitle = "";
							}
							// phrase_msg defaults to the news title, and that text is sent when
							// the code matches none of the branches.
							phrase_msg = NewTitle.toString();
							if(payload.has("country"))
								NewCountry = payload.getString("country");
							else
								NewCountry = "";
							if(payload.has("id_evento"))
								EventoId = payload.getString("id_evento");
							else
								EventoId = "";
						} catch (JSONException e) {
							Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
						}
	                    
	                    // Goals put the second list entry in the title and the first entry in the
	                    // text, so the list needs two entries. Example: player P, minute 23,
	                    // game_time 4 and entries A, B give the title "<goal text> - B" and the
	                    // text "P - 23' 2T - A".
	                    if(NOTIF_GOL.equals(codigoNotif)){//gol
	                    	
	                    	title = getString(R.string.game_alert_gol) +" - "+teamArgs[1];
	                    	phrase_title = getString(R.string.game_alert_gol) +" - "+teamArgs[1];
	                    	// A game_time of 2 maps to 1T and 4 maps to 2T; any other value adds
	                    	// no half label.
	                    	phrase_msg = player+" - "+minute+"' " + ("2".equals(game_time)?"1T":"4".equals(game_time)?"2T":"") + " - " + teamArgs[0];
	                    	bigText = phrase_msg;
	                    	
	                    }else if(NOTIF_CHANGE_TIME_KICKOFF.equals(codigoNotif)){//começa o jogo
	                    	
	                    	// Kickoff and full-time notices show only the first list entry as
	                    	// their text.
	                    	title = getString(R.string.game_alert_begin);
	                    	phrase_title = getString(R.string.game_alert_begin_msg);	                    	
	                    	phrase_msg = teamArgs[0];
	                    	bigText = phrase_msg;
	                    	
	                    }else if(NOTIF_CHANGE_TIME_END.equals(codigoNotif)){//termino de jogo
	                    	
	                    	title = getString(R.string.game_alert_end);
	                    	phrase_title = getString(R.string.game_alert_end_msg);
	                    	phrase_msg = teamArgs[0];
	                    	bigText = phrase_msg;
	                    	
	                    }else if(NOTIF_CARD_YELLOW.equals(codigoNotif)){//cartão amarelo
	                    	
	                    	title = getString(R.string.game_alert_yellowcard);
	                    	phrase_title = getString(R.string.game_alert_yellowcard);
	                    	phrase_msg = player+" - "+minute+"' " + ("2".equals(game_time)?"1T":"4".equals(game_time)?"2T":"") + " - " + teamArgs[0];
	                    	bigText = phrase_msg;
	                    	
	                    }else if(NOTIF_CARD_RED.equals(codigoNotif)){//cartão vermelho
	                    	
	                    	title = getString(R.string.game_alert_redcard);
	                    	phrase_title = getString(R.string.game_alert_redcard);
	                    	phrase_msg = player+" - "+minute+"' " + ("2".equals(game_time)?"1T":"4".equals(game_time)?"2T":"") + " - " + teamArgs[0];
	                    	bigText = phrase_msg;
	                    	
	                    }else if(NOTIF_NEWS.equals(codigoNotif)){//noticia
	                    	
	                    	// News notices take both the expanded text and the short text from the
	                    	// payload title.
	                    	title = getString(R.string.news_alert_msg);
	                    	
	                    	bigText = NewTitle.toString();
	                    	phrase_msg = NewTitle.toString();
	                    	
	                    }
	                    // Sent for every ordinary message, even when the code matched no branch
	                    // above.
	                    sendNotification(title, bigText, phrase_msg,NewId,NewCountry,EventoId);
	                    
	                    
	            }
	    }
	    
	  } finally {
	    // Release the wake lock provided by the WakefulBroadcastReceiver, even when the message
	    // could not be read.
	    GcmBroadcastReceiver.completeWakefulIntent(intent);
	  }
	}
	
	private void sendNotification(String title, String bigText, String msg,String NewId,String NewCountry,String EventoId) {
		// A message that matches the last one posted by this instance in all six fields is
		// dropped. Example: the same goal pushed twice in a row yields one notification.
		if(lastNotification.equals(title+"|"+bigText+"|"+msg+"|"+NewId+"|"+NewCountry+"|"+EventoId+"|"))
			return;
		else{
			 lastNotification=title+"|"+bigText+"|"+msg+"|"+NewId+"|"+NewCountry+"|"+EventoId+"|";
		}
		
	 // appConfig holds the Y/N sound and vibration settings that are read below.
	 TerraFutebolApplication app = ((TerraFutebolApplication)getApplication());   
	 mNotificationManager = (NotificationManager)
	        this.getSystemService(Context.NOTIFICATION_SERVICE);

	 Intent it= new Intent(this, TerraFutebolSplashActivity.class);
	 
	 // A news id marks the tap as NEWS. An event id is checked second and overrides the type and
	 // the id, while the country extra stays.
	 if(NewId.length()>0)
	 {
		 it.putExtra("NOTIFICATION_TYPE", "NEWS");
		 it.putExtra("NOTIFICATION_ID", "" + NewId.toString());
		 it.putExtra("NOTIFICATION_COUNTRY", "" + NewCountry.toString()); 
		
	 }
	 if(EventoId.length()>0)
	 {
		 it.putExtra("NOTIFICATION_TYPE", "EVENT");
		 it.putExtra("NOTIFICATION_ID", "" + EventoId.toString());
	 }
	
	 // CLEAR_TOP removes any activities above an existing splash screen instead of stacking a new
	 // one.
	 it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
	 // with this message's, so a tap opens with the latest ids.
	 PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
	         it, PendingIntent.FLAG_UPDATE_CURRENT);
	
	 NotificationCompat.Builder mBuilder =
	        new NotificationCompat.Builder(this)
	        .setSmallIcon(R.drawable.icon_notificacao)
	        .setContentTitle(title)
	            .setStyle(new NotificationCompat.BigTextStyle()
	            .bigText(bigText))
	        .setContentText(msg);
	 
	 	// When both settings are Y, sound and vibration are both used. When only one is Y, only
	 	// that one is used. When neither is Y, no defaults are set.
	 	if(app.appConfig.notificationBeep.equals("Y") && app.appConfig.notificationVibrateDevice.equals("Y")){
	 		mBuilder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
	 	}else if(app.appConfig.notificationBeep.equals("Y"))
	 		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
	 	else if(app.appConfig.notificationVibrateDevice.equals("Y"))
	 		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
	 	
	 	// A tap dismisses the notification and launches contentIntent.
	 	mBuilder.setAutoCancel(true);
	 	mBuilder.setContentIntent(contentIntent);
	    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	/**
	 * Searches the selected country's team list in order for the given live id, and returns an
	 * empty string when no team matches.
	 */
	private String getTeamAbrev(String idLive) {
		ArrayList<Team> teamSet = getTeamList();
		for (Team t : teamSet) {
			if(t.id_live.equals(idLive))
				return t.live_abrev;
		}
		return "";
	}
	/**
	 * Returns the selected country's teams from the cache when it holds a non-empty list, and
	 * otherwise asks the server. Returns null when the server reports an error or when the call or
	 * the parsing fails.
	 */
	private ArrayList<Team> getTeamList(){
		
		HashMap<String, String> params;
		
		try {
			TerraFutebolApplication app = (TerraFutebolApplication)getApplication();
			// An empty cached list counts as a miss, so the server is asked again.
			if(teams!=null && teams.containsKey(app.countryAbrevNames[app.getCountrySelected()])){
        		ArrayList<Team> list = (ArrayList<Team>) teams.get(app.countryAbrevNames[app.getCountrySelected()]);
        		
        		if(list!=null && list.size()>0)
        			return list;
        	}

			params = new HashMap<String, String>();
			params.put("country_code", app.countryAbrevNames[app.getCountrySelected()]);

			String s = HTTPTerraFutebolHelper.post("getteamdata", params);
			
			JSONObject jsonObj = new JSONObject(s);
			
			int error_code = jsonObj.getInt("code");
			
			// Code 0 means success. Any other code is wrapped in a ServerErrorReport, and the
			// method then returns null.
			if(error_code==0){
				
				// data may be an array or a single object. A single object is wrapped into a
				// one-element array, and when data is neither, the list is empty.
				JSONArray payloadList = jsonObj.optJSONArray("data");
				if(payloadList==null){
					payloadList = new JSONArray();
					JSONObject obj = jsonObj.optJSONObject("data");
					if(obj!=null)
						payloadList.put(obj);
				}

	        	ArrayList<Team> times = new ArrayList<Team>(payloadList.length());
	        	for (int i = 0; i < payloadList.length(); i++) {
	        		Team t = new Team(payloadList.getJSONObject(i));
	        		// The entry whose live id matches the selected country's national team is left
	        		// out of the list.
	        		if(!t.id_live.equals(app.countries[app.getCountrySelected()].id_live))
	        			times.add(t);
				}
	        	
				if(teams==null)
					teams = new HashMap<String, List<Team>>();
				// An empty list is also stored, but since empty lists are not served from the
				// cache, the next call fetches again.
				teams.put(app.countryAbrevNames[app.getCountrySelected()], times);
				return  times;
			}else{
				
				new ServerErrorReport(jsonObj);
			}
		} catch (ClientProtocolException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		// Reached after a server error or any caught exception.
		return null;
	}
	
	/**
	 * Event codes sent in i18n_msg. Any other code still posts a notification built from the
	 * defaults.
	 */
	final static String 
		NOTIF_CHANGE_TIME_END = "NOTIF_CHANGE_TIME_8",
		NOTIF_CHANGE_TIME_KICKOFF = "NOTIF_CHANGE_TIME_2",

		NOTIF_GOL = "NOTIF_GOL",

		NOTIF_CARD_RED = "NOTIF_CARD_RED",
		NOTIF_CARD_YELLOW = "NOTIF_CARD_YELLOW",
		
		NOTIF_NEWS = "NOTIF_NOTICIA";
}
