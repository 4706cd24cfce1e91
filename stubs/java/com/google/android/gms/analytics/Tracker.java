// Stand-in for Google Analytics v4's Tracker: each hit is logged; nothing is sent.
package com.google.android.gms.analytics;

import java.util.Map;

import android.util.Log;

public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Log.i("GoogleAnalytics", trackingId + " screen=" + screenName + " hit=" + params + " (not sent)");
	}
}
