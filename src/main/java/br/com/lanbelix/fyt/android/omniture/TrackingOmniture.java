/*
 * Configures one Omniture AppMeasurement tracker per country code and sends page-view hits through
 * it. The constructor picks the account and tracking server for the code and fills the fields that
 * stay fixed for the app. SendMetrics then sets the per-page fields and calls track, so each hit
 * carries both sets. Each instance owns its own tracker object.
 */
package br.com.lanbelix.fyt.android.omniture;

import android.app.Application;

import com.omniture.AppMeasurement;

public class TrackingOmniture {

	private AppMeasurement s;
	private String t_country;
	private String t_app_id;
	private String t_app_name;
	private String t_app_version;
	private String t_mobile_platform = "android";
	
	/**
	 * instanceCode must be non-null, since equals is called on it. Unknown codes fall back to the
	 * br account and id, but t_country keeps the given code, so the channel still starts with that
	 * code.
	 */
	public TrackingOmniture(String instanceCode, Application application) {				
		s = new AppMeasurement(application);
		s.debugTracking = false;
		t_country = instanceCode;
		
		if(t_country.equals("ar")){
			t_app_id = "202350";
			s.account = "REPORT_SUITE_AR";
			s.trackingServer = "metrics-ar.example";
		} else if(t_country.equals("br")){
			t_app_id = "300694";
			s.account = "REPORT_SUITE_BR";
			s.trackingServer = "metrics-br.example";
		} else if(t_country.equals("cl")){
			t_app_id = "202351";
			s.account = "REPORT_SUITE_CL";
			s.trackingServer = "metrics-cl.example";
		} else if(t_country.equals("co")){
			t_app_id = "202352";
			s.account = "REPORT_SUITE_CO";
			s.trackingServer = "metrics-co.example";
		} else if(t_country.equals("ec")){
			t_app_id = "202353";
			s.account = "REPORT_SUITE_EC";
			s.trackingServer = "metrics-ec.example";
		} else if(t_country.equals("mx")){
			t_app_id = "202354";
			s.account = "REPORT_SUITE_MX";
			s.trackingServer = "metrics-mx.example";
		} else if(t_country.equals("pe")){
			t_app_id = "202355";
			s.account = "REPORT_SUITE_PE";
			s.trackingServer = "metrics-pe.example";
		} else if(t_country.equals("us")){
			t_app_id = "202356";
			s.account = "REPORT_SUITE_US";
			s.trackingServer = "metrics-us.example";
		} else if(t_country.equals("ve")){
			t_app_id = "202357";
			s.account = "REPORT_SUITE_VE";
			s.trackingServer = "metrics-ve.example";
		} else if(t_country.equals("es")){
			t_app_id = "600031";
			s.account = "REPORT_SUITE_ES";
			s.trackingServer = "metrics-es.example";
		}else{
			t_app_id = "300694";
			s.account = "REPORT_SUITE_BR";
			s.trackingServer = "metrics-br.example";			
		}
		
		t_app_name = "follow your team";
		t_app_version = "v1_0";
		
		// For "br" this gives "br.follow your team.v1_0|300694".
		s.channel = t_country + "." + t_app_name + "." + t_app_version + "|" + t_app_id;		
		s.prop2 = t_mobile_platform;
		s.prop3 = t_mobile_platform + "|" + t_app_name;
		
		s.prop4 = t_app_id;
		s.prop5 = "app";
		s.prop6 = t_mobile_platform + "|" + t_app_name + "|" + t_app_version;
		s.prop7 = t_app_name;
		s.prop8 = t_app_version;
		s.prop15 = "examplecorp";
	}
	
	public void SendMetrics(String t_event, String t_event_detail){			
					
		// A detail of "/" moves the event name into the detail and files the hit under event
		// "application". For example, SendMetrics("clubs", "/") gives the pageName "android.follow
		// your team.application.clubs".
		if(t_event_detail.equals("/")){
			t_event_detail = t_event; //Ir para a pagina Inicial
			t_event = "application";
		}
		
		// An empty detail becomes "home"; a null detail has already thrown at the equals call
		// above.
		if(t_event_detail.length() == 0)
			t_event_detail = "home";
					
		if(t_event_detail.equals("")){ //PageName
			t_event_detail = "home";
		}
		
		s.prop1 = t_event_detail;
		
		// With the br id and detail "home", prop9 is "300694|home|app".
		s.prop9 = t_app_id + "|" + t_event_detail + "|app";
		
		s.pageName = t_mobile_platform + "." + t_app_name + "." + t_event + "." + t_event_detail;

		s.hier1 = "aplicaciones|" + t_mobile_platform + "|" + t_app_name + "|" + t_app_version + "|app|" + t_event; s.hier2 = "examplecorp|aplicaciones|" + t_mobile_platform + "|" + t_app_name + "|" + t_app_version + "|app|" + t_event;
		
		s.prop11 = t_event;
		s.track();
	}	
}
