/*
 * Background task that reports one screen event to Google Analytics, and also to Omniture while
 * the device clock is before a fixed cutoff. It expects two String arguments, the event and its
 * detail, which it passes in that order to both trackers.
 */
package br.com.lanbelix.fyt.android.omniture;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;

import br.com.lanbelix.fyt.android.google.analytics.TrackingGoogleAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TrackingTask extends AsyncTask<Object, Integer, Void>{
		
	public TrackingTask(Application app, String instance){
		_app = app;
		_instance = instance;
	}

	private Application _app;
	private String _instance;
	
	@Override
	@SuppressLint("SimpleDateFormat") 
	protected Void doInBackground(Object... events) {
		
		String sFecha = "2014-11-22 00:00:00 UTC";		
		// The pattern has no zone field, so once the suffix is stripped the cutoff is read in the
		// device's default time zone.
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		
		//Remove "UTC" and trim
		sFecha = sFecha.replaceAll("UTC", "").trim();
					
		Date fecha = null;
		Date fechaActual = new Date();
		
		Calendar c = Calendar.getInstance();		
        c.setTime(fechaActual); // Now use today date.
        
        fechaActual = c.getTime();
		
		try {			
			fecha = formatoDelTexto.parse(sFecha);						
		}
		catch (Exception ex)
		{
		  ex.printStackTrace();
		}	
		
		TrackingGoogleAnalytics tga = new TrackingGoogleAnalytics(_instance, _app);				
		// Fewer than two arguments, or arguments that are not Strings, throw here.
		tga.SendMetrics((String)events[0], (String)events[1]);
		
		// Omniture tracking only before the cutoff date
		if(fechaActual.compareTo(fecha) < 0){
			TrackingOmniture to = new TrackingOmniture(_instance, _app);
			to.SendMetrics((String)events[0], (String)events[1]);
		}
		
		return null;
	}	
}
