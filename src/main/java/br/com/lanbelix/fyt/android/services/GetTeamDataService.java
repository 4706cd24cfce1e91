/*
 * Loads teams for a country, optionally narrowed by a team id, from the "getteamdata" endpoint and
 * returns them as a list of Team through BaseTerraFutebolService.
 */
package br.com.lanbelix.fyt.android.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamDataService extends BaseTerraFutebolService {

	public GetTeamDataService() {
		super("getteamdata");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Não usado para Bound Service
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	protected HashMap<String, String> setRequestParams(Intent intent) {
		HashMap<String, String> parametrosPOST = new HashMap<String, String>();
		parametrosPOST.put("country_code", intent.getStringExtra("FYT.COUNTRY.CODE"));
		// team_id goes through Utilities.checkNull with "" as the fallback; country_code above is
		// passed exactly as read.
		parametrosPOST.put("team_id", Utilities.checkNull(intent.getStringExtra("FYT.MY.TEAM"), ""));

		return parametrosPOST;
	}

	@Override
	protected Bundle processResponse(JSONObject json) throws JSONException {
		// Unlike the feed services, optJSONObject is used here, so a missing or non-object "data"
		// yields an empty list rather than an error broadcast; a single object becomes a
		// one-element list.
		JSONArray jArrayTemas = json.optJSONArray("data");
		if (jArrayTemas == null) {
			jArrayTemas = new JSONArray();
			
			JSONObject json_data = json.optJSONObject("data");
			if (json_data != null) {
				jArrayTemas.put(json_data);
			}
		}
		ArrayList<Team> listaTimes = new ArrayList<Team>(jArrayTemas.length());
				
		for(int i=0; i<jArrayTemas.length(); i++) {
			JSONObject json_theme_data = jArrayTemas.getJSONObject(i);
			
			listaTimes.add(new Team(json_theme_data));
		}
		
		Bundle b = new Bundle();
        b.putParcelableArrayList("br.com.lanbelix.futebol.DATA", listaTimes);
        
		return b;
	}

}
