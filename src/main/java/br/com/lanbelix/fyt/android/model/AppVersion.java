/*
 * Reads version data from a JSON string: a version number, a style name and one JSON text per
 * country key.
 */
package br.com.lanbelix.fyt.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersion {
	
	public int version = 0;
	public String style = "TerraNaCopa";
	public String jsonMX = "";
	public String jsonBR = "";
	public String jsonES = "";
	public String jsonAR = "";
	public String jsonCL = "";
	public String jsonCO = "";
	public String jsonPE = "";
	public String jsonUS = "";

	
	public AppVersion() {
		
		
	}
	
 	/**
 	 * A null or empty string leaves every field at its inline default, style "TerraNaCopa"; a
 	 * parsed object missing "STYLE" gets "TerraFutebol" instead. Malformed text throws
 	 * JSONException from the JSONObject constructor.
 	 */
 	public AppVersion(String jsonString) throws JSONException {


 		if(jsonString != null && jsonString.length() != 0) {
 			

 			JSONObject o = new JSONObject(jsonString);
			
			if(o != null) {
				
				this.version 	= o.has("VERSION") ? o.getInt("VERSION") : 0;
				this.style 		= o.has("STYLE") ? o.getString("STYLE") : "TerraFutebol";
				this.jsonMX		= o.has("MX") ? o.getString("MX") : "";
				this.jsonBR		= o.has("BR") ? o.getString("BR") : "";
				this.jsonES		= o.has("ES") ? o.getString("ES") : "";
				this.jsonAR		= o.has("AR") ? o.getString("AR") : "";
				this.jsonCL		= o.has("CL") ? o.getString("CL") : "";
				this.jsonCO		= o.has("CO") ? o.getString("CO") : "";
				this.jsonPE		= o.has("PE") ? o.getString("PE") : "";
				this.jsonUS		= o.has("US") ? o.getString("US") : "";
				
	
			}
 		}
	}

}
