/*
 * A match competitor read from JSON through Utilities.getJsonValue, which keeps every value, score
 * and home_team included, as a string. writeToParcel and the private Parcel constructor pass the
 * nine fields by position, so both must keep the same order.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.lanbelix.fyt.android.util.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class Competitor implements IFeed {
	
	public String mnemonic;
	public String home_team;
	public String id_profile;
	public String acronym;
	public String penaltis;
	public String score;
	public String name_competitor;
	public String name_profile;
	public String url_picture;

	public Competitor(JSONObject jsonCompetitor) throws JSONException {
		if (jsonCompetitor != null) {
			this.mnemonic = Utilities.getJsonValue(jsonCompetitor, "mnemonic");
			this.home_team = Utilities.getJsonValue(jsonCompetitor, "home_team");
			this.id_profile = Utilities.getJsonValue(jsonCompetitor, "id_profile");
			this.acronym = Utilities.getJsonValue(jsonCompetitor, "acronym");
			this.penaltis = Utilities.getJsonValue(jsonCompetitor, "penaltis");
			this.score = Utilities.getJsonValue(jsonCompetitor, "score");
			this.name_competitor = Utilities.getJsonValue(jsonCompetitor, "name_competitor");
			this.name_profile = Utilities.getJsonValue(jsonCompetitor, "name_profile");
			this.url_picture = Utilities.getJsonValue(jsonCompetitor, "url_picture");
			// An empty penaltis becomes "0"; calling length() assumes getJsonValue does not return
			// null for it.
			if (this.penaltis.length() == 0) this.penaltis = "0";
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match the private Parcel constructor, which reads values back by
	 * position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mnemonic);
		dest.writeString(this.home_team);
		dest.writeString(this.id_profile);
		dest.writeString(this.acronym);
		dest.writeString(this.penaltis);
		dest.writeString(this.score);
		dest.writeString(this.name_competitor);
		dest.writeString(this.name_profile);
		dest.writeString(this.url_picture);
	}

	/**
	 * Android uses this to rebuild a Competitor from a Parcel and to make typed arrays of it.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Competitor createFromParcel(Parcel source) {
			return new Competitor(source);
		}

		@Override
		public Competitor[] newArray(int size) {
			return new Competitor[size];
		}

	};
	
	/**
	 * Reads the nine strings in the order writeToParcel wrote them; penaltis comes back as
	 * written, with no empty-to-"0" step.
	 */
	private Competitor(Parcel in) {
		this.mnemonic = in.readString();
		this.home_team = in.readString();
		this.id_profile = in.readString();
		this.acronym = in.readString();
		this.penaltis = in.readString();
		this.score = in.readString();
		this.name_competitor = in.readString();
		this.name_profile = in.readString();
		this.url_picture = in.readString();
	}

}
