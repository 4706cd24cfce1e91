/*
 * Fetches feed items for the filter carried in the intent and returns them as a list of FeedItem,
 * with the HTTP call and broadcast done by BaseTerraFutebolService.
 */
package br.com.lanbelix.fyt.android.services;

import android.content.Intent;
import android.os.Bundle;

import br.com.lanbelix.fyt.android.model.FeedFilter;
import br.com.lanbelix.fyt.android.model.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedService extends BaseTerraFutebolService {

	public GetFeedService() {
		super("getfeed");
	}

	@Override
	protected HashMap<String, String> setRequestParams(Intent intent) {
		HashMap<String, String> parametrosPOST = new HashMap<String, String>();
		// The intent must carry a FeedFilter under FEED_FILTER, since its fields are read directly
		// below.
		FeedFilter params = (FeedFilter)intent.getSerializableExtra("br.com.lanbelix.futebol.FEED_FILTER");
		parametrosPOST.put("channel_id", params.channelId);
		parametrosPOST.put("annotatio_obj_id", params.objectId);
		parametrosPOST.put("annotatio_application", params.application);
		parametrosPOST.put("annotatio_group_path", params.groupPath);
		parametrosPOST.put("page_size", params.pageSize);
		parametrosPOST.put("news_size", params.newsSize);

		if (params.feedFilter != null) {
			// A HashMap holds one value per key, so the feed_filter values go joined by "|".
			for (int i=0; i<params.feedFilter.length; i++) {
				// For {"a","b","c"}: i = 0 stores "a", i = 1 "a|b", i = 2 "a|b|c"; an empty array
				// adds no feed_filter key.
				parametrosPOST.put("feed_filter", (i == 0 ? "" : parametrosPOST.get("feed_filter") + "|") + params.feedFilter[i]);
			}
		}
		
		// from_id, from_type and fetch_new are sent together, and only when both from id and from
		// type are set.
		if (params.fromId != null && params.fromType != null) {
			parametrosPOST.put("from_id", params.fromId);
			parametrosPOST.put("from_type", params.fromType);
			parametrosPOST.put("fetch_new", params.fetchNew);
		}
		
		return parametrosPOST;
	}

	@Override
	protected Bundle processResponse(JSONObject json) throws JSONException {
		// "data" may be an array or a single object; a single object is wrapped into a one-element
		// array so one loop handles both, and a missing "data" throws JSONException, which the
		// base class reports as an error.
		JSONArray jArrayTemas = json.optJSONArray("data");
		if (jArrayTemas == null) {
			JSONObject json_data = json.getJSONObject("data");
			jArrayTemas = new JSONArray();
			jArrayTemas.put(json_data);
		}
		
		ArrayList<FeedItem> listaItens = new ArrayList<FeedItem>(jArrayTemas.length());
		
		for(int i=0; i<jArrayTemas.length(); i++) {
			JSONObject json_theme_data = jArrayTemas.getJSONObject(i);
			
			listaItens.add(new FeedItem(json_theme_data));
		}
		
		Bundle b = new Bundle();
        b.putParcelableArrayList("br.com.lanbelix.futebol.DATA", listaItens);
        
        return b;
	}

}
