package br.com.lanbelix.fyt.android.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the user's chosen team; success carries only a 0 in DATA.
 */
public class ChangeUserTeamService extends BaseTerraFutebolService {

	public ChangeUserTeamService() {
		super("changeuserteam");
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
		// The team id comes from the "FYT.MY.TEAM" extra; unlike the other parameters it has no
		// "br.com.lanbelix.futebol." prefix.
		parametrosPOST.put("team_id", intent.getStringExtra("FYT.MY.TEAM"));

		return parametrosPOST;
	}

	@Override
	protected Bundle processResponse(JSONObject json) throws JSONException {
		Bundle bundle = new Bundle();
		// The reply body is ignored; reaching this point already means the server answered with
		// code 0.
		bundle.putInt("br.com.lanbelix.futebol.DATA", 0);
		return bundle;
	}

}
