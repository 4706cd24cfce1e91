/*
 * Static helpers shared across the app: network and installed-app checks, toasts, loading a Team
 * from a bundled JSON asset, per-country text and links, Facebook posting and sign-in state,
 * alarms and notifications, and the display names used for teams and match phases. Most methods
 * stand alone, but setGuest and setFacebook tie several together: they rewrite the team slots and
 * user type on the application object, open the prefetch screen, and call unsetAlarm and then
 * setAlarm to restart the repeating ticker alarm. FacebookOff and FacebookOn keep the user type in
 * sync between the application object and the private preferences file, then tell listeners
 * through a local broadcast.
 */
package br.com.lanbelix.fyt.android.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolPrefetchInfosActivity;
import br.com.lanbelix.fyt.android.TerraFutebolSplashActivity;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.ILiveGameTimeId;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.model.User;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {
	/**
	 * Returns true as soon as any network reported by the ConnectivityManager is CONNECTED, and
	 * false if there is no manager or no network is connected.
	 */
	public static boolean isNetworkAvailable(Context c) {
		ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public static void showToast(Context c, int messageId) {
		Toast.makeText(c, c.getResources().getString(messageId), Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context c, String message) {
		Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
	}

	public static String checkNull(String value, String defaultValue) {
		return (value != null ? value : defaultValue);
	}

	@SuppressLint("DefaultLocale")
	public static Team readCountryfromAssets(String country, Context c) {
		BufferedReader reader = null;
		
		// Known two-letter codes are matched case-insensitively and mapped to an asset base name,
		// so "br" and "BR" both become "brasil". Any other value is used unchanged as the base
		// name, so "xx" opens "xx.json".
		if("BR".equals(country.toUpperCase())) {
			country = "brasil";
		} else if ("ES".equals(country.toUpperCase())) {
			country = "spain";
		} else if ("MX".equals(country.toUpperCase())) {
			country = "mexico";
		} else if ("AR".equals(country.toUpperCase())) {
			country = "argentina";
		} else if ("CL".equals(country.toUpperCase())) {
			country = "chile";
		} else if ("CO".equals(country.toUpperCase())) {
			country = "colombia";
		} else if ("PE".equals(country.toUpperCase())) {
			country = "peru";
		} else if ("US".equals(country.toUpperCase())) {
			country = "usa";
		}
		
		StringBuilder json = new StringBuilder();
		Team team = null;
		String res = null;
		try {
			reader = new BufferedReader(new InputStreamReader(c.getAssets().open(country + ".json")));
			// Lines are joined without newlines, which JSON parsing does not need.
			while((res = reader.readLine()) != null) {
				json.append(res);
			}
			team = new Team(new JSONObject(json.toString()));
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
			}
		}
		return team;
	}
	
	@SuppressLint("DefaultLocale")
	public static Team readCountryCopafromAssets(String country, Context c) {
		BufferedReader reader = null;
		StringBuilder json = new StringBuilder();
		Team team = null;
		String res = null;
		
		// The code is lowercased and wrapped, so "BRA" opens "fyt_bra.json". Failures are handled
		// as in readCountryfromAssets and give null.
		String countryfile = "fyt_"+country.toLowerCase()+".json";
		
		try {
			reader = new BufferedReader(new InputStreamReader(c.getAssets().open(countryfile)));
			while((res = reader.readLine()) != null) {
				json.append(res);
			}
			team = new Team(new JSONObject(json.toString()));
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
			}
		}
		return team;
	}
	
	public static void publishStory(String msg, String description, String link) {
		// Without an active Facebook session nothing is posted. Otherwise the message and link go
		// to the user's feed in a background task whose callback only logs the response.
		Session session = Session.getActiveSession();
		if (session != null) {
			Bundle postParams = new Bundle();
			postParams.putString("message", msg);
			postParams.putString("link", link);
			
			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					TFLog.i("br.com.lanbelix.futebol", "FACEBOOK response: "+response.toString());
				}
			};
			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}
	
	public static String getDownloadInfo(String country) {
		// Codes are compared case-sensitively and in lowercase. "es" and "mx" get Spanish, "us"
		// gets English, and every other code (including "br" and "BR") falls through to
		// Portuguese.
		if(country.equals("es") || country.equals("mx")) {
			return "Descarga la aplicación y sigue a tu equipo favorito!";
		} else if(country.equals("us")) {
			return "Download the app and follow your favorite team!";
		} else {
			return "Baixe o aplicativo e siga o seu time favorito!";
		}
	}
	
	public static String getAppName(String country) {
		if(country.equals("es") || country.equals("mx")) {
			return "Sample Fútbol";
		} else if(country.equals("us")) {
			return "Sample Soccer";
		} else {
			return "Sample Futebol";
		}
	}
	
	public static String getMsgNewUser(String country) {
		// The returned text is a format pattern with three %s slots, filled in order with the
		// person, the team and the app name.
		if(country.equals("es") || country.equals("mx")) {
			return "Ahora %s es uno más de los aficionados de %s en la aplicación %s. Descarga la aplicación y sigue a tu equipo favorito!";
		} else if(country.equals("us")) {
			return "Now %s is part of the %s's fans in %s application. Download the app and follow your favorite team!";
		} else {
			return "Agora %s faz parte da torcida do %s no aplicativo %s. Baixe o aplicativo e siga o seu time favorito!";
		}
	}
	
	public static String getCountryLink(String country) {
		// Unlike the text helpers, "es" and "mx" get separate links here. Any unmatched code gets
		// the default link.
		if(country.equals("es")) {
			return "http://futbol.es.example/";
		} else if(country.equals("mx")) {
			return "http://futbol.mx.example";
		} else if(country.equals("us")) {
			return "http://futbol.us.example";
		} else {
			return "http://futebol.br.example/";
		}
	}
	
	public static boolean findApp(String packageName, Context c) {
		// Only activities that declare ACTION_MAIN with CATEGORY_DEFAULT are found, so an
		// installed package without such an activity is reported as absent.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The zero-length array only tells toArray which element type to return.
		ResolveInfo[] homeAppsArray = new ResolveInfo[0];
		PackageManager pm = c.getPackageManager();
		ResolveInfo[] resolvedApps = pm.queryIntentActivities(mainIntent, 0).toArray(homeAppsArray);
		
		for(int i = 0; i < resolvedApps.length; i++) {
			ActivityInfo aInfo = resolvedApps[i].activityInfo;
			if(aInfo.packageName.equals(packageName)) {
				return true;				
			}
		}
		
		return false;
	}
	
	public static void setAlarm(Context context, Intent it, int startTimeInSeconds, int repeatTimeInMillis) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 and flags 0 mean an equal intent (same action, data and
		// extras-independent match) yields the same PendingIntent, which is what lets unsetAlarm
		// cancel this alarm by building a new intent with the same action.
		PendingIntent p = PendingIntent.getBroadcast(context, 0, it, 0);
		Calendar c = Calendar.getInstance();
		// The first firing is now plus startTimeInSeconds. For example, setAlarm(ctx, it, 1,
		// 300000) fires one second from now and then every five minutes. RTC_WAKEUP wakes the
		// device for each firing.
		c.add(Calendar.SECOND, startTimeInSeconds);
		Long startAt = c.getTimeInMillis();
		am.setRepeating(AlarmManager.RTC_WAKEUP, startAt, repeatTimeInMillis, p);
		TFLog.i("br.com.lanbelix.futebol", "Servico CONFIGURADO!");
	}
	
	public static void unsetAlarm(Context context, Intent it) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Rebuilds the PendingIntent the same way setAlarm does, so cancel matches and removes the
		// repeating alarm for that intent.
		PendingIntent p = PendingIntent.getBroadcast(context, 0, it, 0);
		am.cancel(p);
		TFLog.i("br.com.lanbelix.futebol", "Servico CANCELADO!");
	}
	
	public static void sendNotification(Context c, CharSequence msgStatusbar, CharSequence msgTitle, CharSequence msg, Class<?> activity) {
		Boolean canVibrate = false;
		Boolean canSound = false;
		
		NotificationManager nm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.icon_notificacao, msgStatusbar, System.currentTimeMillis());
		// Tapping the notification always opens the splash activity.
		PendingIntent p = PendingIntent.getActivity(c, 0, new Intent(c, TerraFutebolSplashActivity.class), 0);
		n.setLatestEventInfo(c, msgTitle, msg, p);
		if(canVibrate) {
			n.vibrate = new long [] {100, 250, 100, 500};
		}
		if(canSound) {
			n.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		// The app_name resource id serves as a fixed notification id, so each call replaces the
		// previous notification instead of stacking a new one.
		nm.cancel(R.string.app_name);
		nm.notify(R.string.app_name, n);
	}
	
	public static String getGameTime(Context c, int gameTimeId) {
		String gameTime = "";
		
		// Maps a live match phase id to its localized label. An id not listed here returns an
		// empty string.
		switch(gameTimeId) {
			case ILiveGameTimeId.PRE_JOGO:
				gameTime = c.getString(R.string.game_time_pre_game);
				break;
			
			case ILiveGameTimeId.PRIMEIRO_TEMPO:
				gameTime = c.getString(R.string.game_time_1t);
				break;
				
			case ILiveGameTimeId.INTERVALO:
				gameTime = c.getString(R.string.game_time_interval);
				break;
				
			case ILiveGameTimeId.SEGUNDO_TEMPO:
				gameTime = c.getString(R.string.game_time_2t);
				break;
				
			case ILiveGameTimeId.PRIMEIRO_TEMPO_PRORROGACAO:
				gameTime = c.getString(R.string.game_time_1t_extends);
				break;
				
			case ILiveGameTimeId.SEGUNDO_TEMPO_PRORROGACAO:
				gameTime = c.getString(R.string.game_time_2t_extends);
				break;
				
			case ILiveGameTimeId.PENALTIS:
				gameTime = c.getString(R.string.game_time_penaltis);
				break;
				
			case ILiveGameTimeId.FIM_JOGO:
				gameTime = c.getString(R.string.game_time_end_game);
				break;
				
			case ILiveGameTimeId.PARTIDA_PARALISADA:
				gameTime = c.getString(R.string.game_time_pause);
				break;
		}
		
		return gameTime;
	}
	
	public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        // The output is always 50x50. The clip circle is centred at (24.5, 24.5) with radius 25.
        int targetWidth = 50;
        int targetHeight = 50;
         Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                        targetHeight,Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(targetBitmap);
         Path path = new Path();
         path.addCircle(((float) targetWidth - 1) / 2,
                        ((float) targetHeight - 1) / 2,
                        (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                        Path.Direction.CCW);

         // The new ARGB_8888 bitmap starts fully transparent, so clipping before drawing leaves
         // the corners outside the circle transparent.
         canvas.clipPath(path);
	         // The whole source is scaled into the 50x50 square, so a non-square image is
	         // stretched rather than cropped.
	         canvas.drawBitmap(scaleBitmapImage,
	                           new Rect(0, 0, scaleBitmapImage.getWidth(),
	                       scaleBitmapImage.getHeight()),
	                       new Rect(0, 0, targetWidth,
	                       targetHeight), null);
        return targetBitmap;
	}
	
	public static void FacebookOff(Context context, TerraFutebolApplication application, boolean HideHead, boolean hideComment) {
		//Facebook off
		Session session = Session.getActiveSession();
		// The token is cleared only for an open session. The guest state below is applied either
		// way.
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}
		application.fytUserType = "GUEST";
		application.forceRefreshHeader = true;
		application.forceRefreshHeaderMenu = true;
		application.user = new User();
        // The user object's type is "Guest" while fytUserType and the stored preference use
        // "GUEST".
        application.user.typeUser = "Guest";
        
        SharedPreferences settings = context.getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", application.fytUserType);
        // commit writes synchronously, so the stored access type is updated before the broadcast
        // goes out.
        editor.commit();
        
        // Listeners of this local broadcast read the two flags to show or hide the head and
        // comment areas.
        Intent it = new Intent("SHOW_OR_HIDE_COMMENT_AREA");
        it.putExtra("HIDE-HEAD", HideHead);
        it.putExtra("HIDE-COMMENT", hideComment);
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
	}
	
	/**
	 * Unlike FacebookOff, this does not touch the Facebook session or the user object. It only
	 * records "FB" as the user type and stores it.
	 */
	public static void FacebookOn(Context context, TerraFutebolApplication application, boolean HideHead, boolean hideComment) {
		application.fytUserType = "FB";
		application.forceRefreshHeader = true;
		application.forceRefreshHeaderMenu = true;
		SharedPreferences settings = context.getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", application.fytUserType);
        editor.commit();
        
        Intent it = new Intent("SHOW_OR_HIDE_COMMENT_AREA");
        // HIDE-HEAD is sent as false whatever HideHead holds, so only hideComment is passed on.
        it.putExtra("HIDE-HEAD", false);
        it.putExtra("HIDE-COMMENT", hideComment);
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
	}
	

	public static void setGuest( Context context, TerraFutebolApplication application, String CountrySelected, 
			Team teamSelectd,boolean isTeamSelector) {
		
		// The country must be set first, because getCountrySelected is then used as the index into
		// countries.
		application.setCountrySelected(CountrySelected);
		
		// The previous slot-0 team id is saved before slot 0 is overwritten. It is null if no team
		// was there.
		application.lastTeamId = (application.myTeams[0] != null? application.myTeams[0].id_live : null);
		application.myTeams[0] = teamSelectd;
		application.myTeams[1] = application.countries[application.getCountrySelected()];
		application.fytUserType = "GUEST";
		// userteamId keeps its old value when no team is passed in.
		if(teamSelectd != null)
			application.userteamId = application.myTeams[0].id_live;
		
		// Slot 0 (the chosen team) becomes the selected team. Slot 1 holds the selected country's
		// entry.
		application.setTeamSelected(0);
		Intent it = new Intent(context, TerraFutebolPrefetchInfosActivity.class);
		if(isTeamSelector)
			it.putExtra("FROM_TEAM_SELECTOR", true);
		context.startActivity(it);
		
		context.stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));
		Utilities.unsetAlarm(context, new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER")); 
		// The ticker alarm is cancelled and then set again: its first firing is one second from
		// now and it then repeats every 5*60*1000 = 300000 ms (five minutes).
		Utilities.setAlarm(context, new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"), 1, 5*60*1000);
		
	}
	/**
	 * Follows the same steps and order as setGuest, but marks the user as "FB", leaves userteamId
	 * unchanged and also starts the goal-notification service.
	 */
	public static void setFacebook( Context context, TerraFutebolApplication application, String CountrySelected, 
			Team teamSelectd,boolean isTeamSelector) {
		
		application.setCountrySelected(CountrySelected);
		application.lastTeamId = (application.myTeams[0] != null? application.myTeams[0].id_live : null);
		application.myTeams[0] = teamSelectd;
		application.myTeams[1] = application.countries[application.getCountrySelected()];
		application.fytUserType = "FB";	
		application.setTeamSelected(0);
		
		Intent it = new Intent("br.com.lanbelix.fyt.services.SET_GOAL_NOTIF");
		context.startService(it);
		
		it = new Intent(context, TerraFutebolPrefetchInfosActivity.class);
		if(isTeamSelector)
			it.putExtra("FROM_TEAM_SELECTOR", true);
		context.startActivity(it);
		
		context.stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));
		Utilities.unsetAlarm(context, new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER")); 
		Utilities.setAlarm(context, new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"), 1, 5*60*1000);
		
	}
	/**
	 * Returns an empty string instead of throwing when the key is missing or its value cannot be
	 * read as a string.
	 */
	public static String getJsonValue(JSONObject json, String name)
	{
		String value = "";
		try
		{
			value = json.getString(name);
		}
		catch (JSONException e) {
			
		}
		return value;
	}
	public static String GetNameTeam(Resources _r, String key, String name)
	{
		// Keys are case-sensitive three-letter codes mapped to localized names, for example "bra"
		// to the Brazil string. An unknown key returns the name argument unchanged.
		if (key.equals("ale"))
	     	name = _r.getString(R.string.Germany);
	     else if (key.equals("agl"))
	     	name = _r.getString(R.string.Argelia);
	     else if (key.equals("arg"))
	     	name = _r.getString(R.string.Argentina);
	     else if (key.equals("aut"))
	     	name = _r.getString(R.string.Australia);
	     else if (key.equals("bel"))
	     	name = _r.getString(R.string.Belgium);
	     else if (key.equals("bhz"))
	     	name = _r.getString(R.string.Bosnia_Herzegovina);
	     else if (key.equals("bra"))
	     	name = _r.getString(R.string.Brazil);
	     else if (key.equals("cmr"))
	     	name = _r.getString(R.string.Cameroon);
	     else if (key.equals("chi"))
	     	name = _r.getString(R.string.Chile);
	     else if (key.equals("col"))
	     	name = _r.getString(R.string.Colombia);
	     else if (key.equals("kor"))
	     	name = _r.getString(R.string.South_Korea);
	     else if (key.equals("civ"))
	     	name = _r.getString(R.string.Ivory_Coast);
	     else if (key.equals("cri"))
	     	name = _r.getString(R.string.Costa_Rica);
	     else if (key.equals("cro"))
	     	name = _r.getString(R.string.Croatia);
	     else if (key.equals("ecu"))
	     	name = _r.getString(R.string.Ecuador);
	     else if (key.equals("esp"))
	     	name = _r.getString(R.string.Spain);
	     else if (key.equals("eua"))
	     	name = _r.getString(R.string.US);
	     else if (key.equals("fra"))
	     	name = _r.getString(R.string.France);
	     else if (key.equals("gha"))
	     	name = _r.getString(R.string.Ghana);
	     else if (key.equals("gre"))
	     	name = _r.getString(R.string.Greece);
	     else if (key.equals("ned"))
	     	name = _r.getString(R.string.Netherlands);
	     else if (key.equals("hnd"))
	     	name = _r.getString(R.string.Honduras);
	     else if (key.equals("eng"))
	     	name = _r.getString(R.string.England);
	     else if (key.equals("ira"))
	     	name = _r.getString(R.string.Iran);
	     else if (key.equals("ita"))
	     	name = _r.getString(R.string.Italy);
	     else if (key.equals("mex"))
	     	name = _r.getString(R.string.Mexico);
	     else if (key.equals("jpn"))
	     	name = _r.getString(R.string.Japan);
	     else if (key.equals("nig"))
	     	name = _r.getString(R.string.Nigeria);
	     else if (key.equals("por"))
	     	name = _r.getString(R.string.Portugal);
	     else if (key.equals("rus"))
	     	name = _r.getString(R.string.Russia);
	     else if (key.equals("uru"))
	     	name = _r.getString(R.string.Uruguay);
	     else if (key.equals("swt"))
	     	name = _r.getString(R.string.Switzerland);
		return name;		
		
	}
	
	public static String GetNameTeamPhases(Resources _r, String key,String _PackageName, String name_competitor)
	{
		// The two loser checks must come first: "perdedorsemifinal1" also contains "semifinal1" at
		// index 8, so it would otherwise take the winner label.
		if (key.indexOf("perdedorsemifinal2")>=0)
	    	name_competitor = _r.getString(R.string.Mperdedor_2o_semifinal);
	    
	    else	        	
        if (key.indexOf("perdedorsemifinal1")>=0)
        	name_competitor = _r.getString(R.string.Mperdedor_1o_semifinal);
        
        else
        if (key.indexOf("semifinal1")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_1a_semifinal);
        
        else
        if (key.indexOf("semifinal2")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_2a_semifinal);
        
        else
        if (key.indexOf("quartas1")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_1a_quartas_de_final);
        
        else
        if (key.indexOf("quartas2")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_2a_quartas_de_final);
        
        else
        if (key.indexOf("quartas3")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_3a_quartas_de_final);
        
        else
        if (key.indexOf("quartas4")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_4a_quartas_de_final);
        
        else
        if (key.indexOf("oitavas1")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_1a_oitava_de_final);
        
        else
        if (key.indexOf("oitavas2")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_2a_oitava_de_final);
        
        else
        if (key.indexOf("oitavas3")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_3a_oitava_de_final);
        
        else
        if (key.indexOf("oitavas4")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_4a_oitava_de_final);
        
        else
        if (key.indexOf("oitavas5")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_5a_oitava_de_final);
        
        else
        if (key.indexOf("oitavas6")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_6a_oitava_de_final);
        
        else
        if (key.indexOf("oitavas7")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_7a_oitava_de_final);
        
        else
        if (key.indexOf("oitavas8")>0)
        	name_competitor = _r.getString(R.string.Mvencedor_8a_oitava_de_final);
        
        else
        {
	        // Fall back to a string resource named after the key
	        int name_competitor_id = _r.getIdentifier("M"+key.replace("-", "_"), "string", _PackageName);
	
	        if (name_competitor_id!=0)			
				name_competitor = _r.getString(name_competitor_id);
					
        }
		return name_competitor;	
	}
	public static boolean isTerraNaCopa (TerraFutebolApplication app)
	{
		// The next three checks compare the configured style name exactly and are case-sensitive.
		// isMenuStyleCopa is true for either of the two styles.
		return(app.appConfig.version.style.equals("TerraNaCopa"));
	}
	public static boolean isTerraFutebol (TerraFutebolApplication app)
	{
		return(app.appConfig.version.style.equals("TerraFutebol"));
	}
	public static boolean isMenuStyleCopa (TerraFutebolApplication app)
	{
		return(isTerraNaCopa(app) || isTerraFutebol(app));
	}
	public static boolean isTeamSelected (TerraFutebolApplication app)
	{
		// A team counts as selected unless userteamId is "-1" or empty.
		return (!app.userteamId.equals("-1") && app.userteamId.length()>0);
	}
	public static boolean isEnabledSigoMeuTime (TerraFutebolApplication app)
	{
		// True only for the country codes mx, es and br, in any letter case.
		return (app.getCountryCode().toLowerCase().equals("mx") || app.getCountryCode().toLowerCase().equals("es") || app.getCountryCode().toLowerCase().equals("br"));
	}
	public static boolean isEnabledClassification (TerraFutebolApplication app)
	{
		// The initial true is always overwritten. Each listed country is enabled only when its
		// JSON setting is non-empty, and any unlisted country gives false. For example, "AR"
		// lowercases to "ar" and the result depends on jsonAR.
		boolean ret = true;
		if (app.getCountryCode().toLowerCase().equals("mx"))
		{
			ret = (app.appConfig.version.jsonMX.length()>0);
		}
		else if (app.getCountryCode().toLowerCase().equals("br"))
		{
			ret = (app.appConfig.version.jsonBR.length()>0);
		}
		else if (app.getCountryCode().toLowerCase().equals("ar"))
		{
			ret = (app.appConfig.version.jsonAR.length()>0);
		}
		else if (app.getCountryCode().toLowerCase().equals("cl"))
		{
			ret = (app.appConfig.version.jsonCL.length()>0);
		}
		else if (app.getCountryCode().toLowerCase().equals("co"))
		{
			ret = (app.appConfig.version.jsonCO.length()>0);
		}
		else if (app.getCountryCode().toLowerCase().equals("pe"))
		{
			ret = (app.appConfig.version.jsonPE.length()>0);
		}
		else if (app.getCountryCode().toLowerCase().equals("es"))
		{
			ret = (app.appConfig.version.jsonES.length()>0);
		}
		else if (app.getCountryCode().toLowerCase().equals("us"))
		{
			ret = (app.appConfig.version.jsonUS.length()>0);
		}
		else
			ret = false;
		return ret;
	}
}
