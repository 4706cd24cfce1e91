/*
 * Error payload with a numeric code and a message, built directly or from a JSON object, and
 * Serializable so it can be passed whole.
 */
package br.com.lanbelix.fyt.android.model;

import br.com.lanbelix.fyt.android.debug.TFLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerErrorReport implements Serializable {

	private static final long serialVersionUID = -5651860602394023995L;
	public int code;
	public String message;
	
	public ServerErrorReport() {
	}
	
	public ServerErrorReport(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	public ServerErrorReport(JSONObject obj) throws JSONException{
		// A null object leaves code 0 and message null; otherwise both keys are required, or a
		// JSONException is thrown.
		if(obj != null){
			TFLog.d("br.com.lanbelix.futebol", obj.toString(4));
			this.code = obj.getInt("code");
			this.message = obj.getString("message");
		}
	}
}
