// Stand-in for Omniture's AppMeasurement: track() logs the page and its variables; nothing is sent.
package com.omniture;

import android.app.Application;
import android.util.Log;

public class AppMeasurement {
	public boolean debugTracking;
	public String account, trackingServer, channel, pageName, hier1, hier2;
	public String prop1, prop2, prop3, prop4, prop5, prop6, prop7, prop8, prop9, prop11, prop15;

	public AppMeasurement(Application application) {
	}

	public void track() {
		Log.i("AppMeasurement", account + "@" + trackingServer + " page=" + pageName + " channel=" + channel
				+ " hier1=" + hier1 + " hier2=" + hier2 + " props=[" + prop1 + "," + prop2 + "," + prop3 + "," + prop4 + ","
				+ prop5 + "," + prop6 + "," + prop7 + "," + prop8 + "," + prop9 + "," + prop11 + "," + prop15 + "] (not sent)");
	}
}
