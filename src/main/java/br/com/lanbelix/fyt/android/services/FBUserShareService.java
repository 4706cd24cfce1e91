/*
 * Posts a share request to the "usershare" endpoint through BaseTerraFutebolService, which makes
 * the HTTP call, checks the response code and broadcasts the outcome. The Facebook token, user id
 * and message are sent as read from the intent, and four further fields fall back to an empty
 * string when absent.
 */
package br.com.lanbelix.fyt.android.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FBUserShareService extends BaseTerraFutebolService {

	public FBUserShareService() {
		super("usershare");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Não usado para Bound Service
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	protected HashMap<String, String> setRequestParams(Intent intent) {
		HashMap<String, String> parametrosPOST = new HashMap<String, String>();
		parametrosPOST.put("fb_accesstoken", intent.getStringExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN"));
		parametrosPOST.put("fb_userid", intent.getStringExtra("br.com.lanbelix.futebol.FB_USERID"));
		parametrosPOST.put("fb_message", intent.getStringExtra("br.com.lanbelix.futebol.FB_MESSAGE"));
		// The url, picture, caption and description extras pass through Utilities.checkNull with
		// "" as the fallback, unlike the three parameters above.
		parametrosPOST.put("fb_url", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.FB_URL"), ""));
		parametrosPOST.put("fb_picture", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.FB_PICTURE"), ""));
		parametrosPOST.put("fb_caption", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.FB_CAPTION"), ""));
		parametrosPOST.put("fb_description", Utilities.checkNull(intent.getStringExtra("br.com.lanbelix.futebol.FB_DESCRIPTION"), ""));

		return parametrosPOST;
	}

	@Override
	protected Bundle processResponse(JSONObject json) throws JSONException {
		// The response body is not read; a DATA value of 0 only tells the receiver that the server
		// answered with code 0.
		Bundle b = new Bundle();
		b.putInt("br.com.lanbelix.futebol.DATA", 0);
		return b;
	}

}
