/*
 * Sends the Facebook access token to the "getuserappfriends" endpoint and returns the answer as a
 * list of UserFriend, with posting and broadcasting done by BaseTerraFutebolService.
 */
package br.com.lanbelix.fyt.android.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import br.com.lanbelix.fyt.android.model.UserFriend;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAppFriendsService extends BaseTerraFutebolService {

	public GetUserAppFriendsService() {
		super("getuserappfriends");
	}
	
	/**
	 * Binding throws UnsupportedOperationException, so the service works only when started with an
	 * intent.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Não usado para Bound Service
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	protected HashMap<String, String> setRequestParams(Intent intent) {
		HashMap<String, String> parametrosPOST = new HashMap<String, String>();
		parametrosPOST.put("fb_accesstoken", intent.getStringExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN"));

		return parametrosPOST;
	}
	
	@Override
	protected Bundle processResponse(JSONObject json) throws JSONException {
		// A single "data" object is wrapped into a one-element array; a missing "data" throws
		// JSONException, which the base class turns into an error broadcast.
		JSONArray jArrayTemas = json.optJSONArray("data");
		if (jArrayTemas == null) {
			JSONObject json_data = json.getJSONObject("data");
			jArrayTemas = new JSONArray();
			jArrayTemas.put(json_data);
		}
		
		ArrayList<UserFriend> listaItens = new ArrayList<UserFriend>(jArrayTemas.length());
		
		for(int i=0; i<jArrayTemas.length(); i++) {
			JSONObject json_theme_data = jArrayTemas.getJSONObject(i);
			
			listaItens.add(new UserFriend(json_theme_data));
		}
		
		Bundle b = new Bundle();
        b.putParcelableArrayList("br.com.lanbelix.futebol.DATA", listaItens);
        
        return b;
	}

}
