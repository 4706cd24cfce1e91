/*
 * Registers and unregisters a device with a push server through form-style POST requests. Both
 * register overloads fill a parameter map with notification ids, the device registration id,
 * provider, country and app, then call post up to five times with a randomized backoff that
 * doubles after each failure, returning whether any attempt succeeded. The unregister overloads
 * send one POST to the remove action and only log a failure. post joins the map into key=value
 * pairs and throws IOException on any status other than 200, which is what drives the retries.
 */
package br.com.lanbelix.fyt.android;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.lanbelix.fyt.android.debug.TFLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Helper methods for registering and unregistering devices on the TPN push
 * server.
 */
public final class TpnServerUtilities {

	/**
	 * Number of post calls one register call makes before giving up.
	 */
	private static final int MAX_ATTEMPTS = 5;
	/**
	 * Base delay before the first retry; register adds 0 to 999 ms of random jitter to it.
	 */
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();
	
	/**
	 * post sends the credential headers only when both this and pwd are non-null.
	 */
	private static String user = null;
	private static String pwd = null;

	/**
	 * Register this account/device pair within the server.
	 *
	 * @return whether the registration succeeded or not.
	 */
	public static boolean register(final Context context, final String regId, String idNot, String siglaPais) {
		Log.i("br.com.lanbelix.futebol",
				"Registering device [regId = " + regId + ", notificationId = "
						+ idNot + "]");
		
		String serverUrl = getServerURL(context,"/tpn/register/add");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("notificacao", idNot);
		params.put("usuario", regId);
		params.put("provedor", "GOOGLE");
		params.put("pais", siglaPais);
		params.put("app", "YOUR_APP_ID");

		// As the server might be down, we will retry it a couple times.
		long backoff = TpnServerUtilities.BACKOFF_MILLI_SECONDS
				+ random.nextInt(1000);
		// With a starting backoff of 2400 ms, failures sleep 2400, 4800, 9600 and 19200 ms between
		// the five attempts, about 38 s in all before false is returned.
		for (int i = 1; i <= TpnServerUtilities.MAX_ATTEMPTS; i++) {
			Log.d("br.com.lanbelix.futebol", "Attempt #" + i + " to register.");
			try {
				post(serverUrl, params);
				Log.d("br.com.lanbelix.futebol", "TPN Server - app notification [regId = "
						+ regId + ", notificationId = " + idNot + "] registerd!");
				return true;
			} catch (IOException e) {
				// Retries on any error.
				Log.e("br.com.lanbelix.futebol", "Failed to register on attempt " + i, e);
				// The last failed attempt breaks out at once instead of sleeping a backoff that no
				// retry would follow.
				if (i == TpnServerUtilities.MAX_ATTEMPTS) {
					break;
				}
				try {
					Log.d("br.com.lanbelix.futebol", "Sleeping for " + backoff
							+ " ms before retry.");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Interrupted - exit.
					Log.d("br.com.lanbelix.futebol",
							"Thread interrupted: abort remaining retries!");
					// The interrupt flag is set again so code further up the call stack can still
					// see it; the remaining attempts are dropped and false is returned.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		Log.d("br.com.lanbelix.futebol", "Register fails!");
		return false;
	}
	
	/**
	 * Register this account/device pair and the clubs notifications within the
	 * server.
	 *
	 */
	public static boolean register(final Context context, final String regId, ArrayList<String> codTems, String siglaPais) {
		Log.i("br.com.lanbelix.futebol",
				"Registering device [regId = " + regId + ", notificationId = "
						+ codTems + "]");
		
		String serverUrl = getServerURL(context,"/tpn/register/add");
		
		Map<String, String> params = new HashMap<String, String>();
		
		// Ids are joined so that each later one carries its own field name: ["12","34"] gives
		// "12&notificacao=34", and since post does not encode values the body reads
		// notificacao=12&notificacao=34. An empty list sends an empty value.
		String stringArray = "";
		String nomeCampo = "";
		for (int i = 0; i < codTems.size(); i++) {
            stringArray += nomeCampo + codTems.get(i);
            nomeCampo = "&notificacao=";
        }
		params.put("notificacao", stringArray);
		params.put("usuario", regId);
		params.put("provedor", "GOOGLE");
		params.put("pais", siglaPais);
		params.put("app", "YOUR_APP_ID");

		// As the server might be down, we will retry it a couple times.
		long backoff = TpnServerUtilities.BACKOFF_MILLI_SECONDS
				+ random.nextInt(1000);
		for (int i = 1; i <= TpnServerUtilities.MAX_ATTEMPTS; i++) {
			Log.d("br.com.lanbelix.futebol", "Attempt #" + i + " to register.");
			try {
				post(serverUrl, params);
				Log.d("br.com.lanbelix.futebol", "TPN Server - app notification [regId = "
						+ regId + ", notificationId = " + codTems + "] registerd!");
				return true;
			} catch (IOException e) {
				// Retries on any error.
				Log.e("br.com.lanbelix.futebol", "Failed to register on attempt " + i, e);
				if (i == TpnServerUtilities.MAX_ATTEMPTS) {
					break;
				}
				try {
					Log.d("br.com.lanbelix.futebol", "Sleeping for " + backoff
							+ " ms before retry.");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Interrupted - exit.
					Log.d("br.com.lanbelix.futebol",
							"Thread interrupted: abort remaining retries!");
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		Log.d("br.com.lanbelix.futebol", "Register fails!");
		return false;
	}

	/**
	 * Unregister this account/device pair within the server.
	 */
	public static void unregister(final Context context, final String regId, ArrayList<String> idNot) {
		Log.i("br.com.lanbelix.futebol", "Unregistering app notification [regId = "
				+ regId + ", notificationId = " + idNot + "]!");
		
		String serverUrl = getServerURL(context,"/tpn/register/remove");
		
		Map<String, String> params = new HashMap<String, String>();
		
		String stringArray = "";
		String nomeCampo = "";
		// Same joining as in register, under codigo_notificacao: ["7","9"] becomes
		// codigo_notificacao=7&codigo_notificacao=9 in the body.
		for (int i = 0; i < idNot.size(); i++) {
            stringArray += nomeCampo + idNot.get(i);
            nomeCampo = "&codigo_notificacao=";
        }
		params.put("codigo_notificacao",stringArray);
		params.put("usuario", regId);
		try {
			post(serverUrl, params);
			Log.d("br.com.lanbelix.futebol", "TPN Server - app notification [regId = "
					+ regId + ", notificationId = " + idNot + "] unregistered!");
		} catch (IOException e) {
			Log.d("br.com.lanbelix.futebol", "TPN Server - app notification [regId = "
					+ regId + ", notificationId = " + idNot + "] unregister fail!");
		}
	}
	
	/**
	 * Unregister this account/device pair within the server.
	 */
	public static void unregister(final Context context, final String regId, String idNot) {
		Log.i("br.com.lanbelix.futebol", "Unregistering app notification [regId = "
				+ regId + ", notificationId = " + idNot + "]!");
		
		String serverUrl = getServerURL(context,"/tpn/register/remove");
		
		Map<String, String> params = new HashMap<String, String>();
		// A null id leaves the field out, so the request names only the user, as the two-argument
		// overload does.
		if (idNot!=null) {
			params.put("codigo_notificacao", idNot);
		}
		params.put("usuario", regId);
		try {
			post(serverUrl, params);
			Log.d("br.com.lanbelix.futebol", "TPN Server - app notification [regId = "
					+ regId + ", notificationId = " + idNot + "] unregistered!");
		} catch (IOException e) {
			Log.d("br.com.lanbelix.futebol", "TPN Server - app notification [regId = "
					+ regId + ", notificationId = " + idNot + "] unregister fail!");
		}
	}
	
	/**
	 * Unregister this account/device pair within the server.
	 */
	public static void unregister(final Context context, final String regId) {
		Log.i("br.com.lanbelix.futebol", "Unregistering app notification [regId = "
				+ regId + ", notificationId = " + "]!");
		
		String serverUrl = getServerURL(context,"/tpn/register/remove");
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("usuario", regId);
		try {
			post(serverUrl, params);
			Log.d("br.com.lanbelix.futebol", "TPN Server - app notification [regId = "
					+ regId + ", notificationId = " + "] unregistered!");
		} catch (IOException e) {
			Log.d("br.com.lanbelix.futebol", "TPN Server - app notification [regId = "
					+ regId + ", notificationId = " + "] unregister fail!");
		}
	}

	/**
	 * Issue a POST request to the server.
	 *
	 * @param endpoint
	 *            POST address.
	 * @param params
	 *            request parameters.
	 *
	 * @throws IOException
	 *             propagated from POST.
	 */
	private static void post(String endpoint, Map<String, String> params)
			throws IOException {
		URL url;
		try {
			// A malformed endpoint becomes an unchecked IllegalArgumentException, which the
			// register loops do not catch because they retry only on IOException.
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		// HashMap iteration order is unspecified, so the order of pairs in the body can vary; keys
		// and values are appended without URL encoding.
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=')
					.append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();
		Log.v("br.com.lanbelix.futebol", "Posting '" + body + "' to " + url);
		// The body is encoded with the platform default charset, and its byte length fixes the
		// Content-Length set below.
		byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Fixed-length streaming requires exactly bytes.length bytes to be written to the
			// output stream.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			
			if (user!=null&&pwd!=null) {
				conn.setRequestProperty("x-ceng-user", user);
				conn.setRequestProperty("x-ceng-key", pwd);
				conn.setRequestProperty("x-ceng-nspace", "Terra");
			}
			

			// post the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			
			// handle the response
			int status = conn.getResponseCode();
			conn.getResponseMessage();
			
			// For a non-200 status the response body is read line by line into the debug log
			// before an IOException is thrown; HttpURLConnection itself throws IOException from
			// getInputStream for error statuses, so either way the caller sees an IOException.
			if (status != 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		        String decodedString;
		        while ((decodedString = in.readLine()) != null) {
		        	TFLog.d("br.com.lanbelix.futebol", decodedString);
		        }
		        in.close();
				throw new IOException("Post failed with error code " + status + " - " + conn.getResponseMessage());
			}
		} finally {
			// Runs on success and on every exception, so the connection is released even when the
			// status check throws.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Each endpoint is the fixed host followed by the action, for example /tpn/register/add or
	 * /tpn/register/remove.
	 */
	private static String getServerURL(Context c, String action){
		
		PreferenceManager.getDefaultSharedPreferences(c);
		
		String server = "http://push-service.example" + action;
		Log.i("br.com.lanbelix.futebol", server);
		return server;
	}
}
