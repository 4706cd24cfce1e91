/*
 * Saves the user's settings through BaseTerraFutebolService under the name setuserdata. It sends
 * the access token, an optional team id, three sharing flags and five notification flags as POST
 * fields. The response content is never read: any parsed response yields a Bundle that holds 0
 * under the DATA key.
 */
package br.com.lanbelix.fyt.android.services;

import android.content.Intent;
import android.os.Bundle;

import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserDataService extends BaseTerraFutebolService {

	public SetUserDataService() {
		super("setuserdata");
	}

	@Override
	protected HashMap<String, String> setRequestParams(Intent intent) {
		HashMap<String, String> parametrosPOST = new HashMap<String, String>();
		
		parametrosPOST.put("fb_accesstoken", intent.getStringExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN"));
		// team_id is added only when the FYT.MY.TEAM extra is present; otherwise the field is left
		// out of the POST entirely.
		if(intent.getStringExtra("FYT.MY.TEAM") != null){
			parametrosPOST.put("team_id", Utilities.checkNull(intent.getStringExtra("FYT.MY.TEAM"), ""));
		}
		
		// The sharing flags pass "N" as the fallback to Utilities.checkNull.
		parametrosPOST.put("share_checkins", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.SHARE_CHECKINS"), "N"));
		parametrosPOST.put("share_comments", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.SHARE_COMMENTS"), "N"));
		parametrosPOST.put("share_news_and_videos", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.SHARE_NEWS_AND_VIDEOS"), "N"));
		
		// The notification flags pass "Y" as their fallback, the opposite default from the sharing
		// flags above.
		parametrosPOST.put("notification_name_comment", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.NOTIFICATION_NAME_COMMENT"), "Y"));
		parametrosPOST.put("notification_vibrate_device", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.NOTIFICATION_VIBRATE_DEVICE"), "Y"));
		parametrosPOST.put("notification_beep", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.NOTIFICATION_BEEP"), "Y"));
		parametrosPOST.put("notification_start_and_goals", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS"), "Y"));
		parametrosPOST.put("notification_other_events", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.NOTIFICATION_OTHER_EVENTS"), "Y"));
		
		return parametrosPOST;
	}
	
	@Override
	protected Bundle processResponse(JSONObject jsonResponse) throws JSONException{
		
		Bundle b = new Bundle();
        // The response body is never inspected; only the fixed 0 reaches the caller.
        b.putInt("br.com.lanbelix.futebol.DATA", 0);

		return b;
	}

}
