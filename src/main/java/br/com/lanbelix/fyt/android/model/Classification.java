/*
 * One standings row parsed from JSON. Every key is required and throws JSONException when absent;
 * a null object leaves the numbers 0 and name null, and group is never set here.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class Classification implements IFeed {

	public String group;
	
	public int draws;
	
	public String name;

	public int matches;

	public int wins;
	
	public int loses;
	
	public int points;
	
	public int position;
	
	public int id;

	public Classification(JSONObject obj) throws JSONException {
		if(obj != null) {
			this.draws = obj.getInt("draws");
			this.name = obj.getString("name");
			this.matches = obj.getInt("matches");
			this.wins = obj.getInt("wins");
			this.loses = obj.getInt("loses");
			this.points = obj.getInt("points");
			this.position = obj.getInt("position");
			this.id = obj.getInt("id");
		}
	}

	/**
	 * Writes seven values in a fixed order; any reader must take them back in that same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(draws);
		dest.writeString(name);
		dest.writeInt(matches);
		dest.writeInt(wins);
		dest.writeInt(loses);
		dest.writeInt(points);
		dest.writeInt(id);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
}
