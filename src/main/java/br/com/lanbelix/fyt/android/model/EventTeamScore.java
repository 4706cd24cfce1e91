/*
 * Holds a team's goal and penalty counts, read from a SCORE JSON object or from a Parcel. They are
 * written to the Parcel penalties first, then goals.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTeamScore implements Parcelable {
    public int penaltis;
    public int gols;

    /**
     * Both PENALTY and GOALS are required; a null obj leaves both counts at 0.
     */
    public EventTeamScore(JSONObject obj) throws JSONException {
        if (obj != null) {
            this.penaltis = obj.getInt("PENALTY");
            this.gols = obj.getInt("GOALS");
        }
    }

    /**
     * The default score is 3 goals and 0 penalties.
     */
    public EventTeamScore() {
        this.gols = 3;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(this.penaltis);
        out.writeInt(this.gols);
        
    }
    private EventTeamScore(Parcel in) {
        this.penaltis = in.readInt();
        this.gols = in.readInt();
    }
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public EventTeamScore createFromParcel(Parcel in) {
            return new EventTeamScore(in);
        }

        public EventTeamScore[] newArray(int size) {
            return new EventTeamScore[size];
        }
    };
}
