/*
 * Sends GET and form-encoded POST requests to a fixed mobile-feed base URL and returns each
 * response body as one string. Both methods resolve the path through getAbsoluteUrl. get puts the
 * parameters into a UTF-8 query string, and post sends them as a form body. On status 200 the body
 * lines are joined, and any other status becomes a code/message text. An IOException is logged and
 * ends the call with whatever was appended so far, often an empty string.
 */
package br.com.lanbelix.fyt.android.util;

import br.com.lanbelix.fyt.android.debug.TFLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HTTPTerraLatamHelper {
	
	/** Mobile feed base URL **/
	private static final String BASE_URL = "http://feed.example/mobilefeed/terrafutebol/";
	
	/**
	 * Builds the request address first and the client afterwards; the declared exceptions are
	 * handled inside as IOException, so the caller receives a string in every non-runtime failure.
	 */
	public static String get(String url, HashMap<String, String> params) throws ClientProtocolException, IOException{
		
		url = getAbsoluteUrl(url);
		
		// A "?" is appended only when the URL does not already end with one. For example, "games"
		// becomes BASE_URL + "games?". With null params the request is still sent to that address
		// with a trailing "?".
		if(!url.endsWith("?")){
			url += "?";
		}
		
		DefaultHttpClient client = new DefaultHttpClient();
        StringBuilder ret = new StringBuilder();
        BufferedReader rd = null;
        
        try {
        	
        	if(params != null){
        		List <NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
    	    	
    	    	TFLog.i("br.com.lanbelix.futebol", "----------- PARAMS -----------");
				// HashMap iteration order is not fixed, so parameter order in the query string can
				// vary.
				Iterator<String> i = params.keySet().iterator();
				while(i.hasNext()){
					String k = i.next();
					String p = params.get(k);
		    		nameValuePairs.add(new BasicNameValuePair(k, p));
		    		TFLog.i("br.com.lanbelix.futebol", k+"="+params.get(k));
		    	}
				
				TFLog.i("br.com.lanbelix.futebol", "----------- PARAMS -----------");
				
				// format percent-encodes keys and values as UTF-8 and joins the pairs with "&".
				// For example, {team=São Paulo} appends "team=S%C3%A3o+Paulo" right after the "?".
				String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
				url += paramString;
        	}
			
				HttpGet get = new HttpGet(url);
		
				HttpResponse response = client.execute(get);
				
				int respCode = response.getStatusLine().getStatusCode();
				TFLog.d("br.com.lanbelix.futebol", "RESPONSE CODE: " + respCode);
				// Only an exact 200 is read as a body; other 2xx codes go to the code/message
				// branch.
				if(respCode == 200){
					rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		
					String line = "";
					// readLine drops line terminators, so a multi-line body is returned as a
					// single joined line.
					while ((line = rd.readLine()) != null) {
						ret.append(line);
					}
				}
				else{
					// For example, status 500 with reason "Internal Server Error" produces {
					// 'code':'500', 'message':'Internal Server Error' }.
					ret.append("{ 'code':'"+respCode+"', 'message':'"+response.getStatusLine().getReasonPhrase()+"' }");
				}
			
		} 
		catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} 
        
        return ret.toString();
	}
	
	/**
	 * Works the same as the Futebol helper's post, but against this feed's base URL. With null
	 * params it sends an empty body.
	 */
	public static String post(String url, HashMap<String, String> params) throws ClientProtocolException, IOException{
		DefaultHttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(getAbsoluteUrl(url));
        StringBuilder ret = new StringBuilder();
        BufferedReader rd = null;
        
        try {
        	
        	if(params != null){
        		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(params.size());
    	    	
    	    	TFLog.i("br.com.lanbelix.futebol", "----------- PARAMS -----------");
				Iterator<String> i = params.keySet().iterator();
				while(i.hasNext()){
					String k = i.next();
					String p = params.get(k);
		    		nameValuePairs.add(new BasicNameValuePair(k, p));
		    		TFLog.i("br.com.lanbelix.futebol", k+"="+params.get(k));
		    	}
				
				TFLog.i("br.com.lanbelix.futebol", "----------- PARAMS -----------");
				
		    	// No charset is passed, so the form body uses the library's default encoding
		    	// instead of the UTF-8 used by get.
		    	post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        	}
			
			HttpResponse response = client.execute(post);
			int respCode = response.getStatusLine().getStatusCode();
			TFLog.d("br.com.lanbelix.futebol", "RESPONSE CODE: " + respCode);
			if(respCode == 200){
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	
				String line = "";
				while ((line = rd.readLine()) != null) {
					ret.append(line);
				}
			}
			else{
				ret.append("{ 'code':'"+respCode+"', 'message':'"+response.getStatusLine().getReasonPhrase()+"' }");
			}
			
		} 
		catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} 
        
        return ret.toString();
	}
	
	
    /**
     * Prefixes the relative path with the feed base URL.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
    	TFLog.i("br.com.lanbelix.futebol", "URL: "+ BASE_URL + relativeUrl);
        return BASE_URL + relativeUrl;
    }

}
