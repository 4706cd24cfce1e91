/*
 * Fetches football data over HTTP GET and turns the JSON replies into the app's model objects.
 * Classifications, match lists and championships go through get and getAbsoluteUrl on a fixed base
 * address, while the event-configuration and live-ticker methods build their full request inline
 * against a separate content service. Both paths read the whole body into one string on status
 * 200, and fields that may arrive either as one object or as an array are wrapped into a
 * one-element JSONArray before being read. No state is shared between calls and each builds its
 * own client; most failures are logged and turned into null or an empty result, except
 * JSONException in the live-ticker methods, which is logged and rethrown.
 */
package br.com.lanbelix.fyt.android.util;

import android.util.Log;

import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.Championship;
import br.com.lanbelix.fyt.android.model.Classification;
import br.com.lanbelix.fyt.android.model.ClassificationGroup;
import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.FichaPartida;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPMusaHelper {
	/**
	 * Prefix for the get helper; callers pass a service path that already includes its query
	 * string, so getAbsoluteUrl simply concatenates the two without any separator.
	 */
	private static final String BASE_URL = "http://static.example/cengine/musa-api/";
	
	public static final int BRASILEIRO_SERIE_A_ID = 80;
	public static final int BRASILEIRO_SERIE_B_ID = 81;
	
	/**
	 * Performs one GET and returns the body with its lines joined and the line breaks dropped,
	 * which JSON parsing tolerates. On a non-200 status it returns a small JSON object with the
	 * code and reason under root.header; that object has no root.result, so each caller's
	 * getJSONObject("result") throws JSONException and the caller falls back to its empty or null
	 * result.
	 */
	private static String get(String url, HashMap<String, String> params) throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		TFLog.d("br.com.lanbelix.futebol", "MUSA URL: "+url);
		HttpGet request = new HttpGet(getAbsoluteUrl(url));
		HttpResponse response = httpClient.execute(request);
		int code = response.getStatusLine().getStatusCode();
		
		StringBuilder ret = new StringBuilder();
		
		if (code == 200) {
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = null;
			while ((line = rd.readLine()) != null) {
				ret.append(line);
			}
		} else {
			// org.json's lenient parser accepts the single-quoted keys and values, so this reply
			// still parses.
			ret.append("{ 'root': { 'header' : { 'status':'"+code+"', 'message':'"+response.getStatusLine().getReasonPhrase()+"' } } }");
		}
		return ret.toString();
	}
	
	private static String getAbsoluteUrl(String service) {
		return BASE_URL+service;
	}
	/**
	 * Returns the team rows of the first phase of the first classification for a numeric
	 * championship id, always in pt-BR. Request or parse failures are logged, leaving the list
	 * empty, or partly filled if a row fails partway through the loop.
	 */
	public static List<Classification> getClassification(int championshipId) {
		ArrayList<Classification> lista = new ArrayList<Classification>();
		try {
			String result = HTTPMusaHelper.get("classification-get?lang=pt-BR&id="+championshipId+"&type=json", null);
			JSONObject o = new JSONObject(result);
			//classifications pode vir como objeto ou como array; o objeto
			//é colocado num array.
			JSONArray a = o.getJSONObject("root").getJSONObject("result").optJSONArray("classifications");
			// Fallback for a single classifications object; if the key is absent entirely, the
			// wrapped entry is null and getJSONObject(0) below throws JSONException.
			if(a == null){
				JSONObject obj = o.getJSONObject("root").getJSONObject("result").optJSONObject("classifications");
				a = new JSONArray();
				a.put(obj);
			}
			JSONObject oClassifications = a.getJSONObject(0);
			//mesmo tratamento para phases
			a = oClassifications.optJSONArray("phases");
			// Unlike the classifications fallback, this uses getJSONObject, so a missing phases
			// key throws right here.
			if(a == null){
				JSONObject obj = oClassifications.getJSONObject("phases");
				a = new JSONArray();
				a.put(obj);
			}
			// Only the first phase is read; any later phases in the array are ignored.
			JSONArray a2 = a.getJSONObject(0).getJSONArray("teams");
			for(int i=0; i<a2.length(); i++) {
				lista.add(new Classification(a2.getJSONObject(i)));
			}
		} catch (ClientProtocolException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		
		return lista;
	}
	
	/**
	 * FICHA PARTIDA
	 */
	public static FichaPartida getEventConfiguration(String country, int idEvent) {
		// Loads one event's configuration and builds a FichaPartida from LIVE.EVENT. Returns null
		// on a non-200 status or a reply without LIVE. Any Exception is caught and logged, which
		// also yields null.
		FichaPartida ficha = null;
		try {
			String URL = "http://content.example/contentAPI/get?prd=live_guadalajara&srv=getEventConfiguration&event="+idEvent+"&country_code="+country+"&contentType=json";
			TFLog.d("br.com.lanbelix.futebol", URL);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URL);
			HttpResponse response = httpClient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			
			TFLog.d("br.com.lanbelix.futebol", "CODE: "+code);
			
			StringBuilder ret = new StringBuilder();
			
			if (code == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				String line = null;
				while ((line = rd.readLine()) != null) {
					ret.append(line);
				}
				// Keeps only the span from the first '{' to the last '}', so text around the
				// object is dropped; for example cb({"LIVE":{}}); becomes {"LIVE":{}}. With no
				// such span the whole body is parsed, and a parse failure ends in the catch.
				int start = ret.indexOf("{");
				int end = ret.lastIndexOf("}");

				String output = null;
				if (start > -1 && end>start) {
					output = ret.substring(start, end + 1);
				} else {
					output = ret.toString();
				}

				JSONObject result = new JSONObject(output);
				// A reply without LIVE returns null directly; a LIVE without EVENT makes
				// getJSONObject throw, which also ends in null through the catch.
				if(result.has("LIVE")){
					result = result.getJSONObject("LIVE").getJSONObject("EVENT");
					ficha = new FichaPartida(result);
				}else{
					return null;
				}
			}
		} catch (MalformedURLException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (UnknownHostException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} 
		return ficha;
	}
	
	
	
	/**
	 * Scans the live ticker for the first event in which any team's id equals idLive and returns
	 * it. Null results come from a non-200 status, a body of three characters or fewer, a missing
	 * LIVE or GROUPS, a group or CONTENT that is not an object, no match, or a logged network or
	 * state error; JSONException is logged and rethrown instead.
	 */
	public static Event getLiveEvent(String country,String idLive) throws JSONException{
		try{
			String URL = "http://content.example/contentAPI/get?prd=live_guadalajara&srv=getListTickerElements&navigation_code=home&country_code="+country+"&contentType=json&eventType=3&status=2&jsonp=FALSE";
			TFLog.d("br.com.lanbelix.futebol", "------------------------------------>"+URL);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URL);
			HttpResponse response = httpClient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			
			StringBuilder ret = new StringBuilder();
			
			if (code == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()),8192);
				String line = null;
				while ((line = rd.readLine()) != null) {
					ret.append(line);
				}
				// Bodies of three characters or fewer count as empty and fall through to the final
				// null.
				if(ret.toString().length() > 3 ){
					int start = ret.indexOf("{");
					int end = ret.lastIndexOf("}");
					String output = null;
					if (start > -1 && end > start) {
						output = ret.substring(start, end + 1);
					} else {
						output = ret.toString();
					}
					JSONObject temp = new JSONObject(output);
					if(temp.has("LIVE")){
						temp = temp.optJSONObject("LIVE");
						if(temp.has("GROUPS")){
							temp = temp.optJSONObject("GROUPS");
							// GROUP may be an array or one object; a single object is wrapped, and
							// if neither is present groups stays null, the loop runs zero times
							// and the method returns null.
							JSONArray groups = temp.optJSONArray("GROUP");
							if(groups == null){
								JSONObject obj = temp.optJSONObject("GROUP");
								if(obj != null){
									groups = new JSONArray();
									groups.put(obj);
								}
							}
							for(int i=0;groups != null && i<groups.length();i++){
								temp  = groups.optJSONObject(i);
								// A group that is not an object, or that has no CONTENT object,
								// ends the whole search with null even if later groups would
								// match.
								if(temp == null)return null;
								 temp = temp.optJSONObject("CONTENT");
								 if(temp == null)return null;
								JSONArray events = temp.optJSONArray("EVENT");
								if(events == null){
									JSONObject obj = temp.optJSONObject("EVENT");
									if(obj != null){
										events = new JSONArray();
										events.put(obj);
									}
								}
								for(int x=0; events != null && x<events.length(); x++) {
									 Event event = new Event(events.getJSONObject(x));
									 // Either team matching returns the event, so the first
									 // matching event in reply order wins.
									 for(int t=0;t<event.teams.length;t++){
										 if(event.teams[t].id.equals(idLive)){
											 return event;
										 }
									 }
								}
							}
						}else{
							return null;
						}
					}else{
						return null;
					}
				}
			}
			
		} catch (MalformedURLException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (UnknownHostException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e){
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
			// Rethrown after logging to honour the throws clause; the other caught exceptions end
			// in a null return.
			throw e;
		} catch(IllegalStateException ex){
			Log.e("br.com.lanbelix.futebol", ex.getMessage(), ex);
		} catch(IOException ex){
			Log.e("br.com.lanbelix.futebol", ex.getMessage(), ex);
		}
		return null;
	}
	
	
	/**
	 * Same ticker scan as getLiveEvent, but matches on the event's numeric idEvent instead of a
	 * team id. ID must parse as an int: the parse runs inside the loop, only once an event is
	 * present, and a NumberFormatException is not handled by any catch clause here.
	 */
	public static Event getLiveEventId(String country,String ID) throws JSONException{
		try{
			String URL = "http://content.example/contentAPI/get?prd=live_guadalajara&srv=getListTickerElements&navigation_code=home&country_code="+country+"&contentType=json&eventType=3&status=2&jsonp=FALSE";
			TFLog.d("br.com.lanbelix.futebol", "------------------------------------>"+URL);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URL);
			HttpResponse response = httpClient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			
			StringBuilder ret = new StringBuilder();
			
			if (code == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()),8192);
				String line = null;
				while ((line = rd.readLine()) != null) {
					ret.append(line);
				}
				if(ret.toString().length() > 3 ){
					int start = ret.indexOf("{");
					int end = ret.lastIndexOf("}");
					String output = null;
					if (start > -1 && end > start) {
						output = ret.substring(start, end + 1);
					} else {
						output = ret.toString();
					}
					JSONObject temp = new JSONObject(output);
					if(temp.has("LIVE")){
						temp = temp.optJSONObject("LIVE");
						if(temp.has("GROUPS")){
							temp = temp.optJSONObject("GROUPS");
							JSONArray groups = temp.optJSONArray("GROUP");
							if(groups == null){
								JSONObject obj = temp.optJSONObject("GROUP");
								if(obj != null){
									groups = new JSONArray();
									groups.put(obj);
								}
							}
							for(int i=0;groups != null && i<groups.length();i++){
								temp  = groups.optJSONObject(i);
								if(temp == null)return null;
								 temp = temp.optJSONObject("CONTENT");
								 if(temp == null)return null;
								JSONArray events = temp.optJSONArray("EVENT");
								if(events == null){
									JSONObject obj = temp.optJSONObject("EVENT");
									if(obj != null){
										events = new JSONArray();
										events.put(obj);
									}
								}
								for(int x=0; events != null && x<events.length(); x++) {
									 Event event = new Event(events.getJSONObject(x));
									 // With ID "42" the first event whose idEvent is 42 is
									 // returned; the string is parsed again for each event
									 // compared.
									 if(event.idEvent==Integer.parseInt(ID)){
										 return event;
									 }
								}
							}
						}else{
							return null;
						}
					}else{
						return null;
					}
				}
			}
			
		} catch (MalformedURLException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (UnknownHostException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e){
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
			throw e;
		} catch(IllegalStateException ex){
			Log.e("br.com.lanbelix.futebol", ex.getMessage(), ex);
		} catch(IOException ex){
			Log.e("br.com.lanbelix.futebol", ex.getMessage(), ex);
		}
		return null;
	}
		
	//Evento ao vivo de um dos times em idLives (ids no formato |id|)
	public static Event getLiveEvents_B(String country,String idLives) throws JSONException{
		// Picks one type-3 live event involving any team listed in idLives, choosing among several
		// matches by the rules below. _e stays null with no match, a non-200 status, a short body
		// or a logged network error, while a missing LIVE or GROUPS, or a group or CONTENT that is
		// not an object, returns null at once and discards any candidate already chosen.
		Event _e =null;
		try{
			String URL = "http://content.example/contentAPI/get?prd=live_guadalajara&srv=getListTickerElements&navigation_code=home&country_code="+country+"&contentType=json&eventType=3&status=2&jsonp=FALSE";
			TFLog.d("br.com.lanbelix.futebol", "------------------------------------>"+URL);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URL);
			HttpResponse response = httpClient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			
			StringBuilder ret = new StringBuilder();
			
			if (code == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()),8192);
				String line = null;
				while ((line = rd.readLine()) != null) {
					ret.append(line);
				}
				if(ret.toString().length() > 3 ){
					int start = ret.indexOf("{");
					int end = ret.lastIndexOf("}");

					String output = null;
					if (start > -1 && end > start) {
						output = ret.substring(start, end + 1);
					} else {
						output = ret.toString();
					}
					JSONObject temp = new JSONObject(output);
					if(temp.has("LIVE")){
						temp = temp.optJSONObject("LIVE");
						if(temp.has("GROUPS")){
							temp = temp.optJSONObject("GROUPS");
							JSONArray groups = temp.optJSONArray("GROUP");
							if(groups == null){
								JSONObject obj = temp.optJSONObject("GROUP");
								if(obj != null){
									groups = new JSONArray();
									groups.put(obj);
								}
							}
							for(int i=0;groups != null && i<groups.length();i++){
								temp  = groups.optJSONObject(i);
								if(temp == null)return null;
								 temp = temp.optJSONObject("CONTENT");
								 if(temp == null)return null;
								JSONArray events = temp.optJSONArray("EVENT");
								if(events == null){
									JSONObject obj = temp.optJSONObject("EVENT");
									if(obj != null){
										events = new JSONArray();
										events.put(obj);
									}
								}
								for(int x=0; events != null && x<events.length(); x++) {
									JSONObject tmp_event = events.getJSONObject(x);
									// getInt throws JSONException when EVENT_TYPE is missing or
									// not numeric, which is rethrown and aborts the scan; events
									// of other types are skipped.
									if(tmp_event.getInt("EVENT_TYPE")==3){
										Event e =  new Event(tmp_event);
										for(int t=0;t<e.teams.length;t++){
											// The pipes make the match exact: with idLives
											// "|12|34|", team id 12 looks for "|12|" and matches,
											// while id 1 looks for "|1|" and does not, although 1
											// occurs inside 12.
											if(idLives.indexOf("|"+e.teams[t].id+"|") >= 0 ){
												// The first match seeds _e; a later match replaces
												// it if its timestamp is smaller, otherwise if its
												// gameTimeInfo id is larger. Trace: A (timestamp
												// 100, id 2) seeds; B (50, 1) wins on timestamp; C
												// (200, 3) then wins on id since 3 > 1. The result
												// depends on reply order, and when both teams match,
												// comparing an event with itself changes nothing.
												if(_e==null)_e=e;
												if(e.timestamp < _e.timestamp){
													_e = e;
												}else if(e.gameTimeInfo.id> _e.gameTimeInfo.id){
													_e = e;
												}
											}
										}
									}
								}
							}
						}else{
							return null;
						}
					}else{
						return null;
					}
				}
			}
			
		} catch (MalformedURLException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (UnknownHostException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e){
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
			throw e;
		} catch(IllegalStateException ex){
			Log.e("br.com.lanbelix.futebol", ex.getMessage(), ex);
		} catch(IOException ex){
			Log.e("br.com.lanbelix.futebol", ex.getMessage(), ex);
		}
		return _e;
	}
	
	//Eventos ao vivo dos times em idLives (ids no formato |id|)
	public static List<FeedItem> getLiveEvents(String country,String idLives) throws JSONException{
		// Collects every type-3 live event involving a team in idLives as a FeedItem of type LIVE.
		// Returns null on a non-200 status, a body of three characters or fewer, a missing LIVE or
		// GROUPS, or a group or CONTENT that is not an object, and an empty list when the reply is
		// valid but nothing matches. After a logged network or state error, the list built so far
		// is returned.
		ArrayList<FeedItem> lista = new ArrayList<FeedItem>();
		try{
			String URL = "http://content.example/contentAPI/get?prd=live_guadalajara&srv=getListTickerElements&navigation_code=home&country_code="+country+"&contentType=json&eventType=3&status=2&jsonp=FALSE";
			TFLog.d("br.com.lanbelix.futebol", "------------------------------------>"+URL);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URL);
			HttpResponse response = httpClient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			
			StringBuilder ret = new StringBuilder();
			
			if (code == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()),8192);
				String line = null;
				while ((line = rd.readLine()) != null) {
					ret.append(line);
				}
				if(ret.toString().length() > 3 ){
					int start = ret.indexOf("{");
					int end = ret.lastIndexOf("}");

					String output = null;
					if (start > -1 && end > start) {
						output = ret.substring(start, end + 1);
					} else {
						output = ret.toString();
					}
					JSONObject temp = new JSONObject(output);
					if(temp.has("LIVE")){
						temp = temp.optJSONObject("LIVE");
						if(temp.has("GROUPS")){
							temp = temp.optJSONObject("GROUPS");
							JSONArray groups = temp.optJSONArray("GROUP");
							if(groups == null){
								JSONObject obj = temp.optJSONObject("GROUP");
								if(obj != null){
									groups = new JSONArray();
									groups.put(obj);
								}
							}
							for(int i=0;groups != null && i<groups.length();i++){
								temp  = groups.optJSONObject(i);
								if(temp == null)return null;
								 temp = temp.optJSONObject("CONTENT");
								 if(temp == null)return null;
								JSONArray events = temp.optJSONArray("EVENT");
								if(events == null){
									JSONObject obj = temp.optJSONObject("EVENT");
									if(obj != null){
										events = new JSONArray();
										events.put(obj);
									}
								}
								for(int x=0; events != null && x<events.length(); x++) {
									JSONObject tmp_event = events.getJSONObject(x);
									if(tmp_event.getInt("EVENT_TYPE")==3){
										Event e =  new Event(tmp_event);
										for(int t=0;t<e.teams.length;t++){
											if(idLives.indexOf("|"+e.teams[t].id+"|") >= 0 ){
												FeedItem item = new FeedItem();
												item.type     = "LIVE";
												item.item     = e;
												// Every item gets this fixed date string instead of
												// a value taken from the event.
												item.date     = "01/01/2013";
												lista.add(item);
												// Stops at the first matching team, so an event
												// whose two teams are both listed is added only
												// once.
												break;
											}
										}
									}
								}
							}
						}else{
							return null;
						}
					}else{
						return null;
					}
				}else{
					return null;
				}
			}else{
				lista = null;
			}
			
		} catch (MalformedURLException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (UnknownHostException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e){
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
			throw e;
		} catch(IllegalStateException ex){
			Log.e("br.com.lanbelix.futebol", ex.getMessage(), ex);
		} catch(IOException ex){
			Log.e("br.com.lanbelix.futebol", ex.getMessage(), ex);
		}
		return lista;
	}
	
	/**
	 * Returns one championship phase's events as a raw JSONArray, leaving conversion to the
	 * caller. Any request or parse failure is logged and yields a new empty array rather than
	 * null. language is lowercased outside the try, so a null language throws NullPointerException
	 * to the caller.
	 */
	public static JSONArray getMatchesList(String championship, String language,String phase_id) {
		String s = null;
		// Maps the app language to the service's lang value: "pt" or "PT" gives pt-BR, "en" gives
		// en-US, and anything else, for example "fr", falls back to es.
		if(language.toLowerCase().equals("pt")) {
			s = "pt-BR";
		} else if(language.toLowerCase().equals("en")) {
			s = "en-US";
		} else {
			s = "es";
		}
		try {
			
			String result = HTTPMusaHelper.get("matches-list-championship?lang="+s+"&mnemonic_championship="+championship+"&type=json&id_phase="+phase_id, null);
			JSONObject o = new JSONObject(result);
			JSONArray a = o.getJSONObject("root").getJSONObject("result").optJSONArray("events");
			// A single event object is wrapped so the caller can always iterate an array.
			if(a == null)
			{
				JSONObject obj = o.getJSONObject("root").getJSONObject("result").optJSONObject("events");
				a = new JSONArray();
				a.put(obj);							
			}
			return a;
		} catch (ClientProtocolException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		return new JSONArray();
	}
	
	/**
	 * Fetches a championship by mnemonic and builds it from root.result.championship, using the
	 * same language mapping as getMatchesList. Returns null, after logging, when the request
	 * fails, the status is not 200 or the key is missing.
	 */
	public static Championship getChampionship(String championship, String language) {
		String s = null;
		Championship _championship = null;
		if(language.toLowerCase().equals("pt")) {
			s = "pt-BR";
		} else if(language.toLowerCase().equals("en")) {
			s = "en-US";
		} else {
			s = "es";
		}
		try {
			String result = HTTPMusaHelper.get("championship-get?lang="+s+"&mnemonic="+championship+"&type=json", null);
			JSONObject o = new JSONObject(result);
			JSONObject a = o.getJSONObject("root").getJSONObject("result").getJSONObject("championship");
			_championship = new Championship(a);	
		} catch (ClientProtocolException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		
		return _championship;
	}
	
	/**
	 * Builds one ClassificationGroup per group in the first phase of the first classification,
	 * with the group's name as id, type GROUP and its team rows as items. A failure before the
	 * loop leaves the list empty; a failure inside it keeps the completed groups and drops the one
	 * being built, since a group is added only after all its rows are read.
	 */
	public static List<ClassificationGroup> getClassificationGroup(String championship, String language) {
		ArrayList<ClassificationGroup> ListGroup  = new ArrayList<ClassificationGroup>();
		String s = null;
		if(language.toLowerCase().equals("pt")) {
			s = "pt-BR";
		} else if(language.toLowerCase().equals("en")) {
			s = "en-US";
		} else {
			s = "es";
		}
		try {
			
			String result = HTTPMusaHelper.get("classification-get?lang="+s+"&mnemonic="+championship+"&type=json", null);
			JSONObject o = new JSONObject(result);
			//classifications pode vir como objeto ou como array; o objeto
			//é colocado num array.
			JSONArray a = o.getJSONObject("root").getJSONObject("result").optJSONArray("classifications");
			if(a == null){
				JSONObject obj = o.getJSONObject("root").getJSONObject("result").optJSONObject("classifications");
				a = new JSONArray();
				a.put(obj);							
			}
			JSONObject oClassifications = a.getJSONObject(0);
			
			// mesmo tratamento para phases
			a = oClassifications.optJSONArray("phases");
			if(a == null){
				JSONObject obj = oClassifications.getJSONObject("phases");
				a = new JSONArray();
				a.put(obj);							
			}
			
			// Reads groups rather than teams, so a phase without groups throws JSONException and
			// the empty list is returned.
			JSONArray arrayGroups = a.getJSONObject(0).getJSONArray("groups");
			
			for(int i=0; i<arrayGroups.length(); i++) {
				
				ClassificationGroup _oClass_Group = new ClassificationGroup();
				_oClass_Group.items = new ArrayList<Classification>();
				String GroupName = arrayGroups.getJSONObject(i).getString("name");
				_oClass_Group.id   = GroupName;
				_oClass_Group.type = "GROUP";
				JSONArray arrayTeams = arrayGroups.getJSONObject(i).getJSONArray("teams");
				
				for(int j=0;j<arrayTeams.length();j++){
					Classification _oClass = new Classification(arrayTeams.getJSONObject(j));
					// Each row is stamped with its group's name so it still carries that group
					// when used on its own.
					_oClass.group = GroupName;
					_oClass_Group.items.add(_oClass);
				}
				
				ListGroup.add(_oClass_Group);
			}
			
		} catch (ClientProtocolException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		
		return ListGroup;
	}
    
}
