/*
 * Describes one side of a match: its id, localized full and short names, a shield image URL and a
 * score. These are parsed from a team JSON object or restored from a Parcel. writeToParcel and the
 * private Parcel constructor share one field order and end by delegating to EventTeamScore; Event
 * calls them once per team.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTeamInfo implements Parcelable {

	public String id;
	public String[] name;
	public String[] shortName;
	public String shieldUrl;
	public EventTeamScore score;

	private static final int PT = 0;
	private static final int ES = 1;
	private static final int EN = 2;
	
	/**
	 * All keys are required, and a missing one throws JSONException. A null obj leaves every field
	 * null, so getName and writeToParcel need a non-null obj here.
	 */
	public EventTeamInfo(JSONObject obj) throws JSONException {
		if (obj != null) {
			name = new String[3];
			name[PT] = obj.getString("NAME_PT");
			name[ES] = obj.getString("NAME_ES");
			name[EN] = obj.getString("NAME_EN");
			shortName = new String[3];
			shortName[PT] = obj.getString("SHORT_NAME_PT");
			shortName[ES] = obj.getString("SHORT_NAME_ES");
			shortName[EN] = obj.getString("SHORT_NAME_EN");

			id = obj.getString("ID");
			shieldUrl = obj.getString("SHIELD");
			score = new EventTeamScore(obj.getJSONObject("SCORE"));
		}
	}

	/**
	 * Fills all name slots with one fixed name and short name, and sets a fixed shield URL and a
	 * default score; id stays null.
	 */
	public EventTeamInfo() {
		int i;
		name = new String[3];
		for (i = 0; i < name.length; i++)
			name[i] = "Bahia";
		shortName = new String[3];
		for (i = 0; i < shortName.length; i++)
			shortName[i] = "BAH";
		score = new EventTeamScore();
		shieldUrl = "http://images.example/image/get?src=http://shields.example/shields/guatemala.png&o=sc&w=51";
	}

	/**
	 * Country "br" maps to PT, "es" and "mx" map to ES, and any other value maps to EN.
	 */
	public String getName(String country) {
		return "br".equals(country) ? this.name[PT] : "es".equals(country) || "mx".equals(country) ? this.name[ES]
				: this.name[EN];
	}

	public String getShortName(String country) {
		return "br".equals(country) ? this.shortName[PT] : "es".equals(country) || "mx".equals(country) ? this.shortName[ES]
				: this.shortName[EN];
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {

		out.writeString(this.id);
		out.writeStringArray(this.name);
		out.writeStringArray(this.shortName);
		out.writeString(this.shieldUrl);
		this.score.writeToParcel(out, flags);

	}

	/**
	 * The order must match writeToParcel: id, name, shortName, shieldUrl, then score. The name
	 * arrays must have been written with length 3.
	 */
	private EventTeamInfo(Parcel in) {
		this.id = in.readString();

		this.name = new String[3];
		in.readStringArray(this.name);

		this.shortName = new String[3];
		in.readStringArray(this.shortName);

		this.shieldUrl = in.readString();

		this.score = (EventTeamScore) EventTeamScore.CREATOR.createFromParcel(in);

	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		public EventTeamInfo createFromParcel(Parcel in) {
			return new EventTeamInfo(in);
		}

		public EventTeamInfo[] newArray(int size) {
			return new EventTeamInfo[size];
		}
	};
}
