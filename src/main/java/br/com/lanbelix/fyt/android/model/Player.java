/*
 * Builds a lineup player from JSON with upper-case keys and derives role and substitution flags.
 * The goal counters start at zero and only grow through addGoals and addReverseGoals.
 */
package br.com.lanbelix.fyt.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Player {
	
	public Player(){}
	
	public Player(JSONObject objPlayer) throws JSONException{
		this.id = objPlayer.getInt("ID");
		this.name = objPlayer.getString("NAME");
		this.number = objPlayer.getInt("NUMBER_PLAYER");
		// A POSITION id of 1 marks the goalkeeper. SUBSTITUTE is optional, and out stays false
		// when it is absent.
		this.isGoalKeeper = objPlayer.getJSONObject("POSITION").getInt("ID") == 1;
		this.isCaptain =  objPlayer.getInt("CAPTAIN") == 1;
		if(objPlayer.has("SUBSTITUTE")) {
			this.out = objPlayer.getInt("SUBSTITUTE") == 1;
		}
		JSONObject status = objPlayer.getJSONObject("STATUS");
		this.in = status.has("PLAYER_SUBSTITUTE_ID");
		this.typeOfPlayer = status.getInt("ID");
		// A status id of 3 is reported as 2 when the player came on as a substitute; any other id
		// is kept.
		this.typeOfPlayer = this.typeOfPlayer == 3 && this.in ? 2 : this.typeOfPlayer;

		JSONObject cards = objPlayer.optJSONObject("CARDS");
		if(cards != null) {
			this.yellowCard = cards.has("YELLOW");
			this.redCard = cards.has("RED");
		}
	}
	
	public int id;
	public String name;
	public int typeOfPlayer;
	public boolean isGoalKeeper;
	public int number;
	public int goals;
	public int reverseGoals;
	public boolean yellowCard;
	public boolean redCard;
	public boolean isCaptain;
	public boolean out;
	public boolean in;
	
	public void addReverseGoals() {
		 ++reverseGoals;
	}
	
	public void addGoals() {
		 ++goals;
	}
	
}
