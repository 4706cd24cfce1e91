/*
 * Looks up the playable stream address for a video ID and country by calling a JSON video API.
 * post builds a play.json URL, runs a GET on a new client and, on status 200, joins the body,
 * parses it as JSON and returns its "url" field. The caller can get three outcomes: the stream
 * URL, null for any non-200 status, or an empty string when any exception is caught and logged.
 */
package br.com.lanbelix.fyt.android.util;

import android.util.Log;

import br.com.lanbelix.fyt.android.debug.TFLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HTTPVideoApiHelpter {
	
	public static String post(String ID, String country) throws ClientProtocolException, IOException{
		
		StringBuilder ret = new StringBuilder();
		try 
		{
			String videoUrl = "http:/m.video.example/playVideo/?ttvId=" + ID + "&country=" + country + "&showPub=false";
			// ID and country are concatenated without encoding, so they must already be valid URL
			// characters.
			String urlPlayer = "http://videoapi.example/video/" + ID + "/play.json?country=" + country + "&device=mobile&profile=mterra";
			TFLog.d("br.com.lanbelix.futebol", "CALL PLAYYER: " + urlPlayer);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlPlayer);
			HttpResponse response = client.execute(request);
			
	        int respCode = response.getStatusLine().getStatusCode();
	        TFLog.d("br.com.lanbelix.futebol", "RESPONSE CODE: " + respCode);
	        if(respCode == 200){
		        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	
		        String line = "";
		        while ((line = rd.readLine()) != null) {
		          ret.append(line);
		        }
		        // A body that is not valid JSON or lacks "url" throws JSONException. The generic
		        // catch below handles it, so the method returns "".
		        JSONObject json = new JSONObject(ret.toString());
		        TFLog.d("br.com.lanbelix.futebol", "URL PLAYYER: " + json.getString("url"));
	        	return json.getString("url");
	        }
	        else
	        	return null;
			
		}
		catch (MalformedURLException e) {
			// These catches use android.util.Log directly rather than TFLog, and all three have
			// the same handling; the specific ones must stay before Exception to compile.
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} 
		catch (UnknownHostException e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} 
		catch(Exception e) {
			Log.e("br.com.lanbelix.futebol", e.getMessage(), e);
		}
		
		return "";
	}

}
