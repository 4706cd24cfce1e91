/*
 * Holds app settings as public fields, each flag kept as the string "Y" or "N" with its default
 * set inline; version starts null.
 */
package br.com.lanbelix.fyt.android.model;

public class AppConfig {
	
	
	public String notification_news = "Y";
	public String notification_start = "Y";
	public String notification_events = "Y";
	public String facebook_comments = "N";
	/**
	 * Kept as text here; nothing in this class parses it.
	 */
	public String date_update = "2014-04-30T00:00:00Z";
	public AppVersion version;
	public String notification_reset = "Y";
	
	public String notificationVibrateDevice = "Y";
	public String notificationBeep = "Y";
	
	public AppConfig() {

	}


}
