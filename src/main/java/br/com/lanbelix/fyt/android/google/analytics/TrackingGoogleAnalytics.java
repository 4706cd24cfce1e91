/*
 * Sends screen-view hits to Google Analytics. The constructor takes the shared tracker from the
 * application and maps a country code to an app id. Each SendMetrics call builds a dotted screen
 * name from the platform, app name, event and detail, sets it on that tracker, and sends a hit
 * whose seven custom dimensions come from the same fields.
 */
package br.com.lanbelix.fyt.android.google.analytics;

import android.app.Application;

import br.com.lanbelix.fyt.android.TerraFutebolApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackingGoogleAnalytics {
	
	private String t_country;
	private String t_app_name = "follow your team";
	private String t_app_id;
	private String t_app_version = "v1_0";
	private String t_mobile_platform = "android";
	Tracker t;
	
	/**
	 * application must be a TerraFutebolApplication or the cast throws ClassCastException;
	 * instanceCode must be non-null, since equals is called on it.
	 */
	public TrackingGoogleAnalytics(String instanceCode, Application application) {
		
		 t = ((TerraFutebolApplication) application).getTracker(TerraFutebolApplication.TrackerName.APP_TRACKER);

	     t_country = instanceCode;

		 // Matching is exact and case-sensitive, so any other code, "AR" included, falls through
		 // to the same id as "br".
		 if(t_country.equals("ar")) 
			 t_app_id = "202350";
		 else if(t_country.equals("br")) 
			 t_app_id = "300694";
		 else if(t_country.equals("cl")) 
			 t_app_id = "202351";
		 else if(t_country.equals("co")) 
			 t_app_id = "202352";
		 else if(t_country.equals("ec")) 
			 t_app_id = "202353";
		 else if(t_country.equals("mx")) 
			 t_app_id = "202354";
		 else if(t_country.equals("pe")) 
			 t_app_id = "202355";
		 else if(t_country.equals("us")) 
			 t_app_id = "202356";
		 else if(t_country.equals("ve")) 
			 t_app_id = "202357";
		 else if(t_country.equals("es")) 
			 t_app_id = "600031";
		 else 
			 t_app_id = "300694"; //Brasil é o default

	}
	
	/**
	 * A detail of "/" turns the event into the detail under the "application" event: ("news", "/")
	 * gives screen name "android.follow your team.application.news", and ("news", "") gives
	 * "android.follow your team.news.home"; t_event_detail must be non-null.
	 */
	public void SendMetrics(String t_event, String t_event_detail) {
		
		if(t_event_detail.equals("/")) {
			t_event_detail = t_event;
			t_event = "application";
		}
		
		
		if(t_event_detail.length() == 0) //Verificar para retornar "home"
			t_event_detail = "home";		
		
		if(t_event_detail.equals("")) //Verificar para retornar "home"
			t_event_detail = "home";
		
		String t_screen_name=t_mobile_platform + "." + t_app_name + "." + t_event + "." + t_event_detail;
	
		t.setScreenName(t_screen_name);
		
		t.send(new HitBuilders.AppViewBuilder()
				.setCustomDimension(1, t_country)
				.setCustomDimension(2, t_app_name)
				.setCustomDimension(3, t_app_version)
				.setCustomDimension(4, t_app_id)
				.setCustomDimension(5, t_mobile_platform)
				.setCustomDimension(6, t_event)
				.setCustomDimension(7, t_event_detail)
				.build());
		
	}

}
