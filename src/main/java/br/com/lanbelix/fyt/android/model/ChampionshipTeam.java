/*
 * Holds a team's id, name, mnemonic and acronym, from JSON where each key is required, or from
 * explicit values.
 */
package br.com.lanbelix.fyt.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ChampionshipTeam {

	public String id;
	public String name;
	public String mnemonic;
	public String acronym;
	
	public ChampionshipTeam(JSONObject jsonTeam) throws JSONException {
		if(jsonTeam != null) {
			this.id = jsonTeam.getString("id");
			this.name = jsonTeam.getString("name");
			this.mnemonic = jsonTeam.getString("mnemonic");
			this.acronym = jsonTeam.getString("acronym");
		}
	}
	public ChampionshipTeam(String Id, String Name, String Mnemonic, String Acronym)
	{
		this.id = Id;
		this.name = Name;
		this.mnemonic = Mnemonic;
		this.acronym = Acronym;
	}
}
