/*
 * Asks the "getfeednewcount" endpoint how many feed items are new for a channel and object
 * relative to a given item, and returns that count. The base class posts the four parameters and
 * broadcasts the result.
 */
package br.com.lanbelix.fyt.android.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedNewCountService extends BaseTerraFutebolService {

	public GetFeedNewCountService() {
		super("getfeednewcount");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Não usado para Bound Service
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	protected HashMap<String, String> setRequestParams(Intent intent) {
		HashMap<String, String> parametrosPOST = new HashMap<String, String>();
		parametrosPOST.put("channel_id", intent.getStringExtra("br.com.lanbelix.futebol.CHANNEL_ID"));
		parametrosPOST.put("annotatio_obj_id", intent.getStringExtra("br.com.lanbelix.futebol.ANNOTATIO_OBJECT_ID"));
		parametrosPOST.put("from_id", intent.getStringExtra("br.com.lanbelix.futebol.FROM_ID"));
		parametrosPOST.put("from_type", intent.getStringExtra("br.com.lanbelix.futebol.FROM_TYPE"));
		return parametrosPOST;
	}

	@Override
	protected Bundle processResponse(JSONObject json) throws JSONException {
		Bundle b = new Bundle();
		// The count is read from data.total_news; if either is absent or of the wrong type, the
		// JSONException reaches the base class, which broadcasts an error report instead.
		b.putInt("br.com.lanbelix.futebol.DATA", json.getJSONObject("data").getInt("total_news"));
		return b;
	}

}
