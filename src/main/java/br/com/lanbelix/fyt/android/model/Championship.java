/*
 * Parses a championship from JSON into its phases and teams, noting which phase is current. id,
 * mnemonic and name are required and throw JSONException when missing.
 */
package br.com.lanbelix.fyt.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Championship {

	public String id;
	
	public String mnemonic;
	
	public String name;
	
	public ArrayList<Phase> phases;
	
	public ArrayList<ChampionshipTeam> teams;
	
	public int currentPhase;

	public String currentPhaseId;
	
	public Championship(JSONObject jsonChampionship) throws JSONException {
		if(jsonChampionship != null) {
			this.id = jsonChampionship.getString("id");
			this.mnemonic = jsonChampionship.getString("mnemonic");
			this.name = jsonChampionship.getString("name");

			
			this.phases = new ArrayList<Phase>();
			this.teams = new ArrayList<ChampionshipTeam>();
			
			// "phases" may come as a single object instead of an array
			JSONArray objectPhases = jsonChampionship.optJSONArray("phases");
			if(objectPhases == null) {
				// getJSONObject throws when "phases" is missing or is neither an array nor an
				// object.
				JSONObject object = jsonChampionship.getJSONObject("phases");
				objectPhases = new JSONArray();
				objectPhases.put(object);
			}
			for(int i=0; i < objectPhases.length(); i++) {
				Phase p =  new Phase(objectPhases.getJSONObject(i));
				phases.add(p);
				// When several phases are marked "Y", the last one wins; when none is,
				// currentPhase stays 0 and currentPhaseId stays null.
				if(p.is_current.equals("Y")) {
					currentPhase = i;
					currentPhaseId = p.id;
				}
			}
			
			// "teams" may come as a single object instead of an array
			JSONArray objectTeams = jsonChampionship.optJSONArray("teams");
			if(objectTeams == null) {
				JSONObject object = jsonChampionship.getJSONObject("teams");
				objectTeams = new JSONArray();
				objectTeams.put(object);
			}
			for (int i = 0; i < objectTeams.length(); i++) {
				// For mnemonic "bos-z" no teams are added, yet "teams" must still exist, since it
				// is read above first.
				if(!jsonChampionship.getString("mnemonic").equals("bos-z")) teams.add(new ChampionshipTeam(objectTeams.getJSONObject(i)));
			}
			
		}
	}
}
