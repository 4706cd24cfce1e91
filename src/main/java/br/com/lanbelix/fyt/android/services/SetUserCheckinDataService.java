/*
 * Fetches a user's check-ins for one game through BaseTerraFutebolService under the name
 * setusercheckindata. setRequestParams turns the access-token and game-id extras into POST fields,
 * and processResponse wraps the response's data object in a UserCheckins, stored in a Bundle under
 * the DATA key.
 */
package br.com.lanbelix.fyt.android.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import br.com.lanbelix.fyt.android.model.UserCheckins;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserCheckinDataService extends BaseTerraFutebolService {

	public SetUserCheckinDataService() {
		super("setusercheckindata");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported: any bind attempt throws.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	protected HashMap<String, String> setRequestParams(Intent intent) {
		HashMap<String, String> parametrosPOST = new HashMap<String, String>();
		
		// A missing extra is stored as a null value under its key, since HashMap accepts nulls.
		parametrosPOST.put("fb_accesstoken", intent.getStringExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN"));
		parametrosPOST.put("game_id", intent.getStringExtra("br.com.lanbelix.futebol.GAME_ID"));
		
		return parametrosPOST;
	}
	
	@Override
	protected Bundle processResponse(JSONObject jsonResponse) throws JSONException{
		
		// getJSONObject throws JSONException when data is absent or is not an object, and the
		// exception propagates out of this method.
		UserCheckins userCheckins = new UserCheckins(jsonResponse.getJSONObject("data"));
		
		Bundle b = new Bundle();
        b.putSerializable("br.com.lanbelix.futebol.DATA", userCheckins);

		return b;
	}

}
