/*
 * User settings, mostly yes/no flags, kept at their field defaults when built without data and
 * replaced from a JSON object otherwise. Flags arrive as strings and become true only for exactly
 * "Y". A null object is logged and leaves the defaults in place.
 */
package br.com.lanbelix.fyt.android.model;

import br.com.lanbelix.fyt.android.debug.TFLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserConfigs implements Serializable {

	private static final long serialVersionUID = -1447746447232639655L;

	/**
	 * These defaults remain only with the no-arg constructor or a null object. A non-null object
	 * overwrites every field except the news and summary notification flags.
	 */
	public boolean shareNewsAndVideos = false;
	public boolean notificationStartAndGoals = true;
	public String socialId = null;
	public String teamId = null;
	public boolean notificationBeep = true;
	public boolean notificationVibrateDevice = true;
	public boolean notificationOtherEvents = false;
	public boolean shareComments = true;
	public boolean notificationNameComment = true;
	public int checkinsCount = 0;
	public boolean shareCheckins = false;
	public boolean notificationNewsEvents = false;
	public boolean notificationSummaryEvents = false;

	public UserConfigs() {

	}

	@Override
	public String toString() {
		// The news and summary notification flags are left out of this text.
		return "UserConfigs [shareNewsAndVideos=" + shareNewsAndVideos
				+ ", notificationStartAndGoals=" + notificationStartAndGoals
				+ ", socialId=" + socialId + ", teamId=" + teamId
				+ ", notificationBeep=" + notificationBeep
				+ ", notificationVibrateDevice=" + notificationVibrateDevice
				+ ", notificationOtherEvents=" + notificationOtherEvents
				+ ", shareComments=" + shareComments
				+ ", notificationNameComment=" + notificationNameComment
				+ ", checkinsCount=" + checkinsCount + ", shareCheckins="
				+ shareCheckins + "]";
	}

	public UserConfigs(JSONObject obj) throws JSONException {
		if (obj == null) {
			TFLog.i("br.com.lanbelix.futebol", "TAG [userdata] AUSENTE!");
		} else {
			// Any value other than exactly "Y", such as "y" or "N", gives false. A missing key
			// throws JSONException.
			this.shareNewsAndVideos = "Y".equals(obj.getString("share_news_and_videos"));
			this.notificationStartAndGoals = "Y".equals(obj.getString("notification_start_and_goals"));
			this.socialId = obj.getString("social_id");
			this.teamId = obj.getString("team_id");
			this.notificationBeep = "Y".equals(obj.getString("notification_beep"));
			this.notificationVibrateDevice = "Y".equals(obj.getString("notification_vibrate_device"));
			this.notificationOtherEvents = "Y".equals(obj.getString("notification_other_events"));
			this.shareComments = "Y".equals(obj.getString("share_comments"));
			this.notificationNameComment = "Y".equals(obj.getString("notification_name_comment"));
			// Read through getInt, so a numeric string such as "3" is accepted as well as a
			// number.
			this.checkinsCount = obj.getInt("checkins_count");
			this.shareCheckins = "Y".equals(obj.getString("share_checkins"));
		}
	}
}
