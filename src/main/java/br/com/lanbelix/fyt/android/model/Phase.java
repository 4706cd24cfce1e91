/*
 * Models one competition phase read from the JSON "phase" object, keeping its position and
 * ordering values as strings. It also holds a list of feed items that MatchList.loadMatchs fills
 * with MatchItem groups. Some display names are replaced with fixed English labels, and the object
 * can be written to and rebuilt from a Parcel.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Phase implements IFeed {

	public String id;
	public String position_phase;
	public String position_prev_phase;
	public String position_next_phase;
	public String position_current_phase;
	public String is_current;
	public String order;
	public String position_last_phase;
	public String style;
	public String name;
	
	/**
	 * Neither constructor sets this; it stays null until a caller such as MatchList.loadMatchs
	 * assigns it.
	 */
	public ArrayList<IFeed> items;

	public Phase(JSONObject phaseObject) throws JSONException {

		if (phaseObject != null) {
			this.id = Utilities.getJsonValue(phaseObject,"id");
			this.style = Utilities.getJsonValue(phaseObject,"style");
			this.position_phase = Utilities.getJsonValue(phaseObject,"position_phase");
			this.name = Utilities.getJsonValue(phaseObject,"name");
			
			// These are exact-match replacements: "Group Stage" becomes "First Phase", "Round of
			// Sixteen" becomes "Round of 8", and so on. Any other name is kept as read.
			if (this.name.equals("Group Stage")) {
				this.name = "First Phase";
			}
			if (this.name.equals("Round of Sixteen")) {
				this.name = "Round of 8";
			}
			if (this.name.equals("Quarterfinals")) {
				this.name = "Quarter Finals";
			}
			if (this.name.equals("Semifinals")) {
				this.name = "Semi-finals";
			}

			this.position_phase = Utilities.getJsonValue(phaseObject,"position_phase");
			this.position_prev_phase = Utilities.getJsonValue(phaseObject,"position_prev_phase");
			this.position_next_phase = Utilities.getJsonValue(phaseObject,"position_next_phase");
			this.position_current_phase = Utilities.getJsonValue(phaseObject,"position_current_phase");
			this.is_current = Utilities.getJsonValue(phaseObject,"is_current");
			this.order = Utilities.getJsonValue(phaseObject,"order");
			this.position_last_phase = Utilities.getJsonValue(phaseObject,"position_last_phase");
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine strings are written in this order, and the Parcel constructor reads them back in
		// the same order. name and items are not written, so a restored Phase has both null.
		dest.writeString(id);
		dest.writeString(position_phase);
		dest.writeString(position_prev_phase);
		dest.writeString(position_next_phase);
		dest.writeString(position_current_phase);
		dest.writeString(is_current);
		dest.writeString(order);
		dest.writeString(position_last_phase);
		dest.writeString(style);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private Phase(Parcel in) {
	
		id = in.readString();
		position_phase = in.readString();
		position_prev_phase = in.readString();
		position_next_phase = in.readString();
		position_current_phase = in.readString();
		is_current = in.readString();
		order = in.readString();
		position_last_phase = in.readString();
		style = in.readString();
	}

	public static final Parcelable.Creator<Phase> CREATOR = new Parcelable.Creator() {
        public Phase createFromParcel(Parcel in) {
            return new Phase(in);
        }

        public Phase[] newArray(int size) {
            return new Phase[size];
        }
    };
}
