/*
 * Asks the Latam helper for the version resource, passing the app's version and the platform name,
 * then logs the raw reply and returns it as a string. Any exception is logged and turned into an
 * empty string, so callers get "" instead of an exception.
 */
package br.com.lanbelix.fyt.android.model;

import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.util.HTTPTerraLatamHelper;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public class FeedConfig {
  public static String getVersion(String AppVersion){
    try{
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("version", AppVersion);
      params.put("app", "android");
      String retornoJSONString = HTTPTerraLatamHelper.get("version", params);
      TFLog.d("br.com.lanbelix.futebol", retornoJSONString);
      return retornoJSONString;
    } catch (ClientProtocolException e) {
      TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
    } catch (IOException e) {
      TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
    }catch (Exception e) {
      TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
    }

    return "";  	
  }
}
