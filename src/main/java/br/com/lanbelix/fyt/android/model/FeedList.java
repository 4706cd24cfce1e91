/*
 * Fetches feed pages from the server and turns them into FeedItem lists. loadFeedsId and loadFeeds
 * post to getfeed through the futebol helper. loadFeedsLatam sends a GET to list.ashx through the
 * Latam helper and uses different parameter names. All three handle the reply the same way: a code
 * of 0 means data holds an array or a single object, and any other code is passed to
 * ServerErrorReport. On a non-zero code, or on a caught network or JSON error, an empty list is
 * returned.
 */
package br.com.lanbelix.fyt.android.model;

import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.util.HTTPTerraFutebolHelper;
import br.com.lanbelix.fyt.android.util.HTTPTerraLatamHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedList implements Serializable {
	public static final String KEY = "br.com.lanbelix.futebol.FEED_LIST";
	private static final long serialVersionUID = -6945188181710723735L;
	public List<FeedItem> itens;

	public FeedList(List<FeedItem> itens) {
		this.itens = itens;

	}

	/**
	 * Carrega os itens do feed por um ID específico
	 */
	public static List<FeedItem> loadFeedsId(FeedFilter filter) {

		// Sends only the channel, object, id and feed filters; paging, country and from parameters
		// are not sent here.
		try {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("channel_id", filter.channelId);
			dataMap.put("annotatio_obj_id", filter.objectId);
			dataMap.put("id", filter.id);
			if (filter.feedFilter != null) {
				// HashMap keeps one value per key, so the feed_filter values go joined by "|".
				for (int i = 0; i < filter.feedFilter.length; i++)
					dataMap.put("feed_filter", (i == 0 ? "" : dataMap.get("feed_filter") + "|") + filter.feedFilter[i]);
			}
			String retornoJSONString = HTTPTerraFutebolHelper.post("getfeed", dataMap);
			TFLog.d("br.com.lanbelix.futebol", retornoJSONString);
			JSONObject obj = new JSONObject(retornoJSONString);
			int code = obj.getInt("code");
			// Code 0 means success. Any other code builds a ServerErrorReport from the reply and
			// falls through to the empty list.
			if (code == 0) {
				JSONArray arr = obj.optJSONArray("data");
				// A single object under data is wrapped in a one-element array, so the loop below
				// handles both shapes.
				if (arr == null) {
					arr = new JSONArray();
					arr.put(obj.getJSONObject("data"));
				}
				List<FeedItem> feeds = new ArrayList<FeedItem>(arr.length());
				for (int i = 0; i < arr.length(); i++) {
					// A JSONException from any one item drops the whole page and yields the empty
					// list.
					feeds.add(new FeedItem(arr.getJSONObject(i)));
				}
				return feeds;
			} else
				new ServerErrorReport(obj);
		} catch (ClientProtocolException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		return new ArrayList<FeedItem>();
	}

	/**
	 * Carrega os itens do feed
	 */
	public static List<FeedItem> loadFeeds(FeedFilter filter) {
		try {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("channel_id", filter.channelId);
			dataMap.put("annotatio_obj_id", filter.objectId);
			dataMap.put("annotatio_application", filter.application);
			dataMap.put("annotatio_group_path", filter.groupPath);
			dataMap.put("page_size", filter.pageSize);
			dataMap.put("news_size", filter.newsSize);
			dataMap.put("country", filter.country);
			// id is sent only when it is set, unlike in loadFeedsId.
			if (filter.id != null)
				dataMap.put("id", filter.id);

			if (filter.feedFilter != null) {
				// Same joining as in loadFeedsId: {"ARTICLE","VIDEO"} becomes "ARTICLE|VIDEO".
				for (int i = 0; i < filter.feedFilter.length; i++)
					dataMap.put("feed_filter", (i == 0 ? "" : dataMap.get("feed_filter") + "|") + filter.feedFilter[i]);
			}
			// from_id, from_type and fetch_new are sent only as a group, and only when both fromId
			// and fromType are set; fetchNew defaults to "true".
			if (filter.fromId != null && filter.fromType != null) {
				dataMap.put("from_id", filter.fromId);
				dataMap.put("from_type", filter.fromType);
				dataMap.put("fetch_new", filter.fetchNew);
			}
			String retornoJSONString = HTTPTerraFutebolHelper.post("getfeed", dataMap);
			TFLog.d("br.com.lanbelix.futebol", retornoJSONString);
			JSONObject obj = new JSONObject(retornoJSONString);
			int code = obj.getInt("code");
			if (code == 0) {
				JSONArray arr = obj.optJSONArray("data");
				if (arr == null) {
					arr = new JSONArray();
					arr.put(obj.getJSONObject("data"));
				}
				List<FeedItem> feeds = new ArrayList<FeedItem>(arr.length());
				for (int i = 0; i < arr.length(); i++) {
					feeds.add(new FeedItem(arr.getJSONObject(i)));
				}
				return feeds;
			} else
				new ServerErrorReport(obj);
		} catch (ClientProtocolException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		return new ArrayList<FeedItem>();
	}

	/**
	 * Carrega os itens do feed (Latam)
	 */
	public static List<FeedItem> loadFeedsLatam(FeedFilter filter) {
		try {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			// Here channelId is sent as channel and pageSize as count.
			dataMap.put("channel", filter.channelId);
			dataMap.put("country", filter.country);
			dataMap.put("count", filter.pageSize);
			dataMap.put("annotatio_obj_id", filter.objectId);
			// Only fromId is needed here; fromType is not sent.
			if (filter.fromId != null) {
				dataMap.put("from", filter.fromId);
			}
			
			if (filter.feedFilter != null) { // put array into params
				// Every type gets a trailing separator, so {"ARTICLE","VIDEO"} becomes
				// "ARTICLE|VIDEO|", and an empty array sends an empty string.
				String types = "";
				for (int i = 0; i < filter.feedFilter.length; i++)
					types += filter.feedFilter[i] + "|";
				dataMap.put("type", types);
			}
			
			// Unlike the other loaders, this one is a GET through the Latam helper.
			String retornoJSONString = HTTPTerraLatamHelper.get("list.ashx", dataMap);
			TFLog.d("br.com.lanbelix.futebol", retornoJSONString);
			JSONObject obj = new JSONObject(retornoJSONString);
			int code = obj.getInt("code");
			if (code == 0) {
				JSONArray arr = obj.optJSONArray("data");
				if (arr == null) {
					arr = new JSONArray();
					arr.put(obj.getJSONObject("data"));
				}
				List<FeedItem> feeds = new ArrayList<FeedItem>(arr.length());
				for (int i = 0; i < arr.length(); i++) {
					feeds.add(new FeedItem(arr.getJSONObject(i)));
				}
				return feeds;
			} else
				new ServerErrorReport(obj);
		} catch (ClientProtocolException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		return new ArrayList<FeedItem>();
	}
}
