/*
 * Static helpers that talk to a comment service over HTTP using Apache HttpClient. Each call
 * builds its own DefaultHttpClient and sends the same User-Agent, Content-Type and Referer
 * headers. post and postChecking send a JSON body supplied by the caller. getCommentList and
 * getRepliesCommentList build a query string, fetch it through the private get, and wrap the
 * "result" object in a model list. getCommentCount and getReplyCount POST a fixed-shape request to
 * the base URL and read one integer from the reply. The public methods log network and parse
 * failures and return a fallback value, while get lets its IO exceptions reach its callers.
 */
package br.com.lanbelix.fyt.android.util;

import android.os.Build;
import android.util.Log;

import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.CommentsList;
import br.com.lanbelix.fyt.android.model.RepliesCommentList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe responsavel pelas conexoes http com o servico de comentarios.
 */
public class HTTPAnnotatioHelper {

	/**
	 * Prefix that getAbsoluteUrl puts before relative paths. getCommentCount and getReplyCount
	 * post straight to it, while postChecking does not use it and expects a full URL.
	 */
	private static final String BASE_URL = "http://comments.portal.example/";

	/**
	 * Envia requisição POST em JSON para o serviço de comentários.
	 *
	 * @param pathPost caminho relativo à URL base
	 * @param argumentos corpo JSON da requisição
	 * @return corpo da resposta ou JSON de erro
	 */
	public static String post(String pathPost, String argumentos) {

		// Create a new HttpClient and Post Header
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Created fresh on each call and passed only to this request's execute, so it carries
		// nothing from one request to the next.
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(getAbsoluteUrl(pathPost));

		// Informar tipo de navegador do dispositivo
		httpPost.setHeader("User-Agent", "terra futebol - android(" + Build.VERSION.CODENAME + ")");
		httpPost.setHeader("Content-Type", "application/json");
		httpPost.setHeader("Referer", "http://www.portal.example/");
		try {
			// The body is parsed only to pretty-print it in the debug log with a 4-space indent.
			// If argumentos is not valid JSON, the JSONException is logged and the request is
			// still sent with the body unchanged.
			TFLog.d("br.com.lanbelix.futebol", "Request...");
			TFLog.d("br.com.lanbelix.futebol", new JSONObject(argumentos).toString(4));
		}
		catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", "HTTPHelp : UnsupportedEncodingException : " + e.getMessage(), e);
		}

		// Collects either the response body or an error object. If execute throws, ret stays empty
		// and the method returns an empty string.
		StringBuilder ret = new StringBuilder();
		try {
			httpPost.setEntity(new StringEntity(argumentos, HTTP.UTF_8));
		}
		catch (UnsupportedEncodingException e) {
			TFLog.e("br.com.lanbelix.futebol", "HTTPHelp : UnsupportedEncodingException : " + e.getMessage(), e);
			// An encoding failure stops before any network call and returns a fixed error object
			// with code 9999, in the same single-quoted shape as the non-200 reply below.
			ret.append("{ 'code':'9999', 'message':'UnsupportedEncodingException : " + e.getMessage() + "' }");
			return ret.toString();
		}


		// Execute HTTP Post Request
		try {
			HttpResponse response = httpClient.execute(httpPost, localContext);
			int code = response.getStatusLine().getStatusCode();
			TFLog.d("br.com.lanbelix.futebol", "RESPONSE CODE: " + code);
			// Only status 200 copies the body, and a 200 reply with no entity returns an empty
			// string. Any other status is rebuilt from the status line, so a 404 gives "{
			// 'code':'404', 'message':'Not Found' }".
			if (code == 200) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					ret.append(EntityUtils.toString(resEntity));
				}
			}
			else {
				ret.append("{ 'code':'" + code + "', 'message':'" + response.getStatusLine().getReasonPhrase() + "' }");
			}
		}
		catch (ClientProtocolException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : ClientProtocolException : " + e.getMessage(), e);
		}
		catch (IOException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : IOException : " + e.getMessage(), e);
		}
		catch (ParseException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : ParseException : " + e.getMessage(), e);
		}

		TFLog.d("br.com.lanbelix.futebol", "Response...");
		TFLog.d("br.com.lanbelix.futebol", ret.toString());
		return ret.toString();
	}

	/**
	 * Sends a GET to the absolute URL and returns the body text, or null when the response has no
	 * entity. The status code is not checked. Exceptions go up to getCommentList and
	 * getRepliesCommentList, whose catch-all turns them into empty lists.
	 */
	private static String get(String pathPost) throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(getAbsoluteUrl(pathPost));

		// Informar tipo de navegador do dispositivo
		get.setHeader("User-Agent", "terra futebol - android(" + Build.VERSION.CODENAME + ")");
		get.setHeader("Content-Type", "application/json");
		get.setHeader("Referer", "http://www.portal.example/");

		HttpResponse responseGet = httpClient.execute(get);
		HttpEntity resEntityGet = responseGet.getEntity();

		String response = null;

		if (resEntityGet != null) {
			response = EntityUtils.toString(resEntityGet);
			TFLog.d("br.com.lanbelix.futebol", response);
		}

		return response;
	}

	/**
	 * Joins the two strings with nothing in between and adds no encoding. A path such as
	 * "ListComments?..." is appended directly after BASE_URL, and the full URL is logged at info
	 * level.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		TFLog.i("br.com.lanbelix.futebol", "URL: " + BASE_URL + relativeUrl);
		return BASE_URL + relativeUrl;
	}

	/**
	 * Requests page 1 with a page size of 5. comRefId and fetcNew are optional filters. Any
	 * failure, such as a network error, a missing "result" key or a parse error, produces a
	 * CommentsList from the no-argument constructor, so this method never returns null.
	 */
	public static CommentsList getCommentList(String application, String groupPath, String objectId, String comRefId, String fetcNew) {
		CommentsList comments = null;

		try {
			JSONObject list = new JSONObject(HTTPAnnotatioHelper.get(generateQueryStringListComment(application, groupPath, objectId, "5", "1", comRefId, fetcNew)));
			list = list.getJSONObject("result");
			comments = new CommentsList(list);
		}
		catch (Exception e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
			comments = new CommentsList();
		}

		return comments;
	}

	/**
	 * Values are appended as given, with no URL encoding. String.valueOf turns a null required
	 * argument into the text "null". For example, application "app", groupPath "g", objectId "7",
	 * page size "5", page "1" and both optional values null give
	 * "ListComments?application=app&groupPath=g&objectId=7&pageSize=5&pageNum=1&orderby=date".
	 */
	private static String generateQueryStringListComment(String application, String groupPath, String objectId, String pageSize, String pageNum, String comRefId, String fetchNew) {
		StringBuilder sb = new StringBuilder();
		sb.append("ListComments?");

		sb.append("application=")
		  .append(String.valueOf(application));

		sb.append("&groupPath=")
		  .append(String.valueOf(groupPath));

		sb.append("&objectId=")
		  .append(String.valueOf(objectId));

		sb.append("&pageSize=")
		  .append(String.valueOf(pageSize));

		sb.append("&pageNum=")
		  .append(String.valueOf(pageNum));

		// The optional parameters are left out entirely when null, instead of being sent as "null"
		// like the required ones.
		sb.append(comRefId != null ? "&comRefId=" + comRefId : "");

		sb.append(fetchNew != null ? "&fetchNew=" + fetchNew : "");

		sb.append("&orderby=date");

		return sb.toString();
	}

	/**
	 * Fetches page 1 of replies to commentId, two per page, ordered by datedesc. It has the same
	 * catch-all fallback as getCommentList and returns an empty RepliesCommentList on any failure.
	 */
	public static RepliesCommentList getRepliesCommentList(String commentId, String application, String groupPath, String objectId) {
		RepliesCommentList comments = null;

		try {
			JSONObject list = new JSONObject(HTTPAnnotatioHelper.get(generateQueryStringRepliesListComment(commentId, application, groupPath, objectId, "2", "1")));
			list = list.getJSONObject("result");
			comments = new RepliesCommentList(list);
		}
		catch (Exception e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
			comments = new RepliesCommentList();
		}

		return comments;
	}

	private static String generateQueryStringRepliesListComment(String commentId, String application, String groupPath, String objectId, String pageSize, String pageNum) {
		StringBuilder sb = new StringBuilder();
		sb.append("ListReplies?");

		sb.append("application=")
		  .append(String.valueOf(application));

		sb.append("&groupPath=")
		  .append(String.valueOf(groupPath));

		sb.append("&objectId=")
		  .append(String.valueOf(objectId));

		sb.append("&pageSize=")
		  .append(String.valueOf(pageSize));

		sb.append("&pageNum=")
		  .append(String.valueOf(pageNum));

		sb.append("&orderby=datedesc");

		// parentId names the comment whose replies are listed. A null commentId is appended as the
		// text "null", just as with the fields above.
		sb.append("&parentId=")
		  .append(commentId);

		return sb.toString();
	}

	/**
	 * Posts argumentos to pathPost, which is treated as a full URL, and returns result.sumRanking
	 * from the reply. It returns 0 on an encoding failure, when the response has no entity, or on
	 * any network or JSON error. Because the status code is not checked, an error body without
	 * "result" falls into the JSONException catch and also yields 0.
	 */
	public static int postChecking(String pathPost, String argumentos) {

		TFLog.d("br.com.lanbelix.futebol", "RANKING______________________: " + pathPost);
		TFLog.d("br.com.lanbelix.futebol", "RANKING______________________: " + argumentos);

		int ranking = 0;

		// Create a new HttpClient and Post Header
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(pathPost);

		// Informar tipo de navegador do dispositivo
		httpPost.setHeader("User-Agent", "terra futebol - android(" + Build.VERSION.CODENAME + ")");
		httpPost.setHeader("Content-Type", "application/json");
		httpPost.setHeader("Referer", "http://www.portal.example/");

		try {
			httpPost.setEntity(new StringEntity(argumentos, HTTP.UTF_8));
		}
		catch (UnsupportedEncodingException e) {
			TFLog.e("br.com.lanbelix.futebol", "HTTPHelp : UnsupportedEncodingException : " + e.getMessage(), e);
			return ranking;
		}


		// Execute HTTP Post Request
		try {
			// No status check is made here. Whatever body comes back is parsed as JSON.
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				JSONObject jsonObj = new JSONObject(EntityUtils.toString(resEntity));

				jsonObj = jsonObj.getJSONObject("result");

				ranking = jsonObj.getInt("sumRanking");
			}
		}
		catch (ClientProtocolException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : ClientProtocolException : " + e.getMessage(), e);
		}
		catch (IOException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : IOException : " + e.getMessage(), e);
		}
		catch (ParseException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : ParseException : " + e.getMessage(), e);
		}
		catch (JSONException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : JSONException : " + e.getMessage(), e);
		}

		return ranking;
	}

	public static int getCommentCount(String application, String objectId, String groupPath) {

		int count = 0;

		// Create a new HttpClient and Post Header
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL);

		// Informar tipo de navegador do dispositivo
		httpPost.setHeader("User-Agent", "terra futebol - android(" + Build.VERSION.CODENAME + ")");
		httpPost.setHeader("Content-Type", "application/json");
		httpPost.setHeader("Referer", "http://www.portal.example/");

		// Builds the request by string concatenation. JSONObject.quote escapes each value and
		// wraps it in double quotes, so objectId 42 becomes "objects":["42"] and quote characters
		// inside ids do not break the JSON.
		String query = "{\"version\":\"1.1\",\"method\":\"GetObjectDataList\",\"id\":\"1\",\"params\":{ \"objects\":[" + JSONObject.quote(objectId) + "],\"application\":" + JSONObject.quote(application)
				+ ",\"groupPaths\":[" + JSONObject.quote(groupPath) + "]}}";

		try {
			httpPost.setEntity(new StringEntity(query, HTTP.UTF_8));
		}
		catch (UnsupportedEncodingException e) {
			TFLog.e("br.com.lanbelix.futebol", "HTTPHelp : UnsupportedEncodingException : " + e.getMessage(), e);
			return count;
		}


		// Execute HTTP Post Request
		try {
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				JSONObject jsonObj = new JSONObject(EntityUtils.toString(resEntity));

				// Two reply shapes are accepted. The first is a top-level num_comments. The second
				// is result.list, where commentCount is read from the first element. An empty
				// list, or a reply with neither key, leaves the count at 0.
				if (jsonObj.has("num_comments")) {
					count = jsonObj.getInt("num_comments");
				}
				else if (jsonObj.has("result")) {
					jsonObj = jsonObj.getJSONObject("result");
					if (jsonObj.has("list")) {
						JSONArray jsonArray = jsonObj.getJSONArray("list");
						if (jsonArray.length() > 0) {
							count = jsonArray.getJSONObject(0).getInt("commentCount");
						}
					}
				}
			}
		}
		catch (ClientProtocolException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : ClientProtocolException : " + e.getMessage(), e);
		}
		catch (IOException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : IOException : " + e.getMessage(), e);
		}
		catch (ParseException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : ParseException : " + e.getMessage(), e);
		}
		catch (JSONException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : JSONException : " + e.getMessage(), e);
		}

		return count;
	}

	/**
	 * Sends the same GetObjectDataList request as getCommentCount and differs only in the key it
	 * reads. It returns 0 on the same failures.
	 */
	public static int getReplyCount(String application, String objectId, String groupPath) {
		int count = 0;

		// Create a new HttpClient and Post Header
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BASE_URL);

		// Informar tipo de navegador do dispositivo
		httpPost.setHeader("User-Agent", "terra futebol - android(" + Build.VERSION.CODENAME + ")");
		httpPost.setHeader("Content-Type", "application/json");
		httpPost.setHeader("Referer", "http://www.portal.example/");

		String query = "{\"version\":\"1.1\",\"method\":\"GetObjectDataList\",\"id\":\"1\",\"params\":{ \"objects\":[" + JSONObject.quote(objectId) + "],\"application\":" + JSONObject.quote(application)
				+ ",\"groupPaths\":[" + JSONObject.quote(groupPath) + "]}}";

		try {
			httpPost.setEntity(new StringEntity(query, HTTP.UTF_8));
		}
		catch (UnsupportedEncodingException e) {
			TFLog.e("br.com.lanbelix.futebol", "HTTPHelp : UnsupportedEncodingException : " + e.getMessage(), e);
			return count;
		}


		// Execute HTTP Post Request
		try {
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				JSONObject jsonObj = new JSONObject(EntityUtils.toString(resEntity));
				// Reads replyCount at the top level first. Otherwise it reads replyCount from the
				// first element of result.list.
				if (jsonObj.has("replyCount")) {
					count = jsonObj.getInt("replyCount");
				}
				else if (jsonObj.has("result")) {
					jsonObj = jsonObj.getJSONObject("result");
					if (jsonObj.has("list")) {
						JSONArray jsonArray = jsonObj.getJSONArray("list");
						if (jsonArray.length() > 0) {
							count = jsonArray.getJSONObject(0).getInt("replyCount");
						}
					}
				}
			}
		}
		catch (ClientProtocolException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : ClientProtocolException : " + e.getMessage(), e);
		}
		catch (IOException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : IOException : " + e.getMessage(), e);
		}
		catch (ParseException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : ParseException : " + e.getMessage(), e);
		}
		catch (JSONException e) {
			Log.e("br.com.lanbelix.futebol", "HTTPHelp : JSONException : " + e.getMessage(), e);
		}

		return count;
	}
}
