/*
 * Fetches the user profile for a Facebook access token and returns it as a Serializable User under
 * DATA.
 */
package br.com.lanbelix.fyt.android.services;

import android.content.Intent;
import android.os.Bundle;

import br.com.lanbelix.fyt.android.model.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserDataService extends BaseTerraFutebolService {

	public GetUserDataService() {
		// The base class keys on this exact name: for "getuserdata", a response code of 6000 is
		// broadcast with no data instead of as an error report.
		super("getuserdata");
	}

	@Override
	protected HashMap<String, String> setRequestParams(Intent intent) {
		HashMap<String, String> parametrosPOST = new HashMap<String, String>();
		parametrosPOST.put("fb_accesstoken", intent.getStringExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN"));

		return parametrosPOST;
	}

	@Override
	protected Bundle processResponse(JSONObject json) throws JSONException {
		JSONObject json_data = json.getJSONObject("data");
		
		User user = new User(json_data);
		
		Bundle b = new Bundle();
        b.putSerializable("br.com.lanbelix.futebol.DATA", user);
        
		return b;
	}

}
