/*
 * Sends form-encoded POST requests to a fixed service base URL and returns the response body as
 * one string. post builds the absolute address through getAbsoluteUrl, turns each map entry into a
 * form pair and logs it, then runs the request on a new client. A 200 response yields the body,
 * and any other status yields a short code/message text. An IOException during the exchange is
 * logged and the method returns whatever had been appended, which is an empty string if no
 * response was read.
 */
package br.com.lanbelix.fyt.android.util;

import br.com.lanbelix.fyt.android.debug.TFLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HTTPTerraFutebolHelper {
	
	/** Terra Futebol Teams **/
	private static final String BASE_URL = "http://teams.example/cengine/sigomeutime/";
	
	
	/**
	 * Returns the joined body lines on status 200, or a code/message text on any other status; the
	 * declared exceptions are caught as IOException inside, so callers get a string instead.
	 */
	public static String post(String url, HashMap<String, String> params) throws ClientProtocolException, IOException{
		DefaultHttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(getAbsoluteUrl(url));
        StringBuilder ret = new StringBuilder();
        BufferedReader rd = null;
        
        try {
        	
        	// With null params no entity is set, so the POST goes out with an empty body.
        	if(params != null){
        		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(params.size());
    	    	
    	    	TFLog.i("br.com.lanbelix.futebol", "----------- PARAMS -----------");
				// HashMap iteration order is not fixed, so the order of form fields can change
				// between calls.
				Iterator<String> i = params.keySet().iterator();
				while(i.hasNext()){
					String k = i.next();
					String p = params.get(k);
		    		nameValuePairs.add(new BasicNameValuePair(k, p));
		    		TFLog.i("br.com.lanbelix.futebol", k+"="+params.get(k));
		    	}
				
				TFLog.i("br.com.lanbelix.futebol", "----------- PARAMS -----------");
				
		    	// The entity is built with the library's default form charset, because no encoding
		    	// is passed here.
		    	post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        	}
			
			HttpResponse response = client.execute(post);
			int respCode = response.getStatusLine().getStatusCode();
			TFLog.d("br.com.lanbelix.futebol", "RESPONSE CODE: " + respCode);
			if(respCode == 200){
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	
				String line = "";
				// readLine drops line terminators, so a multi-line body comes back joined with no
				// separators.
				while ((line = rd.readLine()) != null) {
					ret.append(line);
				}
			}
			else{
				// For example, a 404 with reason "Not Found" gives { 'code':'404', 'message':'Not
				// Found' }, using single quotes around each key and value.
				ret.append("{ 'code':'"+respCode+"', 'message':'"+response.getStatusLine().getReasonPhrase()+"' }");
			}
			
		} 
		catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
		} 
        
        return ret.toString();
	}
	
    /**
     * Prefixes the relative path with the service base URL.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
    	TFLog.i("br.com.lanbelix.futebol", "URL: "+ BASE_URL + relativeUrl);
        return BASE_URL + relativeUrl;
    }

}
