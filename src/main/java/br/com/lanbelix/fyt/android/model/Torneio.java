/*
 * Tournament entry read from a JSON object with upper-case keys. All four keys are required, and
 * an empty IDMUSA is stored as "0".
 */
package br.com.lanbelix.fyt.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Torneio {

	public String type;
	public String name;
	public String link;
	public String id;

	public Torneio(JSONObject json) throws JSONException {
		if (json != null) {
			this.type = json.getString("TYPE");
			this.name = json.getString("NAME");
			this.link = json.getString("LINK");
			this.id = json.getString("IDMUSA");
			if (this.id.length() == 0) {
				this.id = "0";
			}
		}
	}

}
