/*
 * Holds a match period's id and its full and short labels in three languages, built from a JSON
 * block, from fixed defaults or from a Parcel. getName and getShortName choose the language slot
 * from a country code, as Event does.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class EventGameTime implements Parcelable {
    public int         id;
    public String[]    name;
    public String[]    shortName;

    private static final int PT = 0;
    private static final int ES = 1;
    private static final int EN = 2;

    public EventGameTime(JSONObject obj) throws JSONException {
        if (obj != null) {
            id = obj.getInt("ID");
            name = new String[3];
            name[PT] = obj.getString("NAME_PT");
            name[ES] = obj.getString("NAME_ES");
            name[EN] = obj.getString("NAME_EN");
            shortName = new String[3];
            // Short labels start as copies of the full names and are replaced below only where a
            // SHORT_ key exists. For example, with NAME_EN present and no SHORT_EN, shortName[EN]
            // equals name[EN].
            shortName[PT] = obj.getString("NAME_PT");
            shortName[ES] = obj.getString("NAME_ES");
            shortName[EN] = obj.getString("NAME_EN");
            if (obj.has("SHORT_PT"))
                shortName[PT] = obj.getString("SHORT_PT");
            if (obj.has("SHORT_ES"))
                shortName[ES] = obj.getString("SHORT_ES");
            if (obj.has("SHORT_EN"))
                shortName[EN] = obj.getString("SHORT_EN");
        }
    }

    /**
     * Fills every language slot with the same fixed label and short label; id stays 0.
     */
    public EventGameTime() {
        int i;
        name = new String[3];
        for (i = 0; i < name.length; i++)
            name[i] = "1 Tempo";
        shortName = new String[3];
        for (i = 0; i < shortName.length; i++)
            shortName[i] = "1T";
    }

    /**
     * "br" selects PT, "es" or "mx" selects ES, and anything else, null included, selects EN.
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

        out.writeInt(this.id);
        out.writeStringArray(this.name);
        out.writeStringArray(this.shortName);
        
    }
    
    /**
     * Reads in writeToParcel's order. Each readStringArray needs the parcelled array to have
     * length 3, which both public constructors produce for non-null input.
     */
    private EventGameTime(Parcel in) {
        
        this.id = in.readInt();
        this.name = new String[3];
        in.readStringArray(this.name);
        
        this.shortName = new String[3];
        in.readStringArray(this.shortName);
        
    }
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public EventGameTime createFromParcel(Parcel in) {
            return new EventGameTime(in);
        }

        public EventGameTime[] newArray(int size) {
            return new EventGameTime[size];
        }
    };
}
