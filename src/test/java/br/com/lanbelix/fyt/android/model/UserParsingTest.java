/*
 * Builds a User from a JSON answer holding an fbresponse profile and a userdata object, then
 * checks the profile fields, the config values and the Y/N flags. A second test expects a
 * JSONException when userdata is missing.
 */
package br.com.lanbelix.fyt.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserParsingTest {

	/**
	 * checkins_count is the only number; every other value is a string, with
	 * notification_vibrate_device a lowercase y.
	 */
	private static JSONObject userData(String flag) throws JSONException {
		return new JSONObject().put("share_news_and_videos", flag).put("notification_start_and_goals", "Y")
				.put("social_id", "100").put("team_id", "1001").put("notification_beep", "N")
				.put("notification_vibrate_device", "y").put("notification_other_events", "Y")
				.put("share_comments", "N").put("notification_name_comment", "Y")
				.put("checkins_count", 3).put("share_checkins", "N");
	}

	@Test
	public void getUserDataAnswerFillsProfileAndFlags() throws JSONException {
		JSONObject fb = new JSONObject().put("first_name", "Ana").put("last_name", "Souza")
				.put("name", "Ana Souza").put("locale", "pt_BR").put("gender", "female")
				.put("updated_time", "2026-01-01").put("link", "http://x").put("timezone", "-3").put("id", "100");
		User user = new User(new JSONObject().put("fbresponse", fb).put("userdata", userData("Y")));

		// The fb profile has no username key, and User gives an empty username rather than null,
		// with typeUser set to Facebook.
		assertEquals("Facebook", user.typeUser);
		assertEquals("", user.username);
		assertEquals("Ana", user.firstName);
		assertEquals("1001", user.config.teamId);
		assertEquals(3, user.config.checkinsCount);
		assertTrue(user.config.shareNewsAndVideos);
		assertFalse(user.config.notificationBeep);
		// only the exact "Y" turns a flag on
		assertFalse(user.config.notificationVibrateDevice);
	}

	/**
	 * Only fbresponse is given, and User must throw JSONException rather than build a user without
	 * config.
	 */
	@Test(expected = JSONException.class)
	public void answerWithoutUserDataIsRejected() throws JSONException {
		new User(new JSONObject().put("fbresponse", new JSONObject()));
	}
}
