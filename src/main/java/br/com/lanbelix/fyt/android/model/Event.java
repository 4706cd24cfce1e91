/*
 * Models a live match feed entry. The JSON constructor reads the event's scalar fields, its
 * localized venue and stage texts, the game-time block and two teams, and hands the nested parts
 * to EventGameTime and EventTeamInfo. writeToParcel and the private Parcel constructor keep one
 * field order and call the nested types' own Parcel code in the same sequence: game time, then
 * team 0, then team 1. The localized arrays hold three slots indexed by PT, ES and EN, and
 * getLocal and getStage pick a slot from a country code.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements IFeed {

    public int eventType;
    public int idEvent;
    public int idCobertura;
    public String coverage;
    public boolean isGolaGol;
    public String channel;
    public String country;
    public int status;
    public String url;
    /**
     * Starts as three empty strings, so getStage works when the JSON has no STAGE block; the
     * no-arg constructor leaves it at this value too.
     */
    public String[] stage = { "", "", "" };
    public String[] local;
    public int timestamp;
    public EventGameTime gameTimeInfo;
    public EventTeamInfo[] teams;

    // Só é válido para o app
    public String minute;
    /**
     * minute, optionSelected, numCheckins and numComments are neither parsed from JSON nor written
     * to the Parcel, so an unparceled Event has them at their defaults.
     */
    public int optionSelected;
    public int numCheckins;
    public int numComments;

    /**
     * Slot indexes shared by local and stage. The getters map "br" to PT, "es" and "mx" to ES, and
     * any other code, null included, to EN.
     */
    private static final int PT = 0;
    private static final int ES = 1;
    private static final int EN = 2;

    /**
     * Builds an event with a default game time and two default teams, so writeToParcel can run on
     * it; local is left null.
     */
    public Event() {
        gameTimeInfo = new EventGameTime();
        teams = new EventTeamInfo[2];
        teams[0] = new EventTeamInfo();
        teams[1] = new EventTeamInfo();
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. readStringArray fills a
     * preallocated array and needs the written array to have length 3.
     */
    private Event(Parcel in) {
        
        this.coverage = in.readString();
        this.isGolaGol = in.readInt() == 1;
        this.channel = in.readString();
        this.idEvent = in.readInt();
        this.idCobertura = in.readInt();
        this.eventType = in.readInt();
        this.status = in.readInt();
        this.timestamp = in.readInt();
        this.country = in.readString();
        this.url = in.readString();
        this.local = new String[3];
        in.readStringArray(this.local);
        this.stage = new String[3];
        in.readStringArray(this.stage);

        this.gameTimeInfo = (EventGameTime) EventGameTime.CREATOR.createFromParcel(in);
        this.teams = new EventTeamInfo[2];
        this.teams[0] = (EventTeamInfo) EventTeamInfo.CREATOR.createFromParcel(in);
        this.teams[1] = (EventTeamInfo) EventTeamInfo.CREATOR.createFromParcel(in);
        
    } 
    
    /**
     * Parses a server event object. A null obj leaves every field at its default, with
     * gameTimeInfo and teams null. A missing required key such as ID or TEAMS throws
     * JSONException.
     */
    public Event(JSONObject obj) throws JSONException {
        
        super();
        
        if (obj != null) {
            coverage = obj.getString("COVERAGE");
            // GOAL_BY_GOAL is optional: when it is absent the result is false, and otherwise only
            // the value 1 gives true.
            isGolaGol = obj.has("GOAL_BY_GOAL") ? obj.getInt("GOAL_BY_GOAL") == 1 : false;
            channel = obj.getString("CHANNEL");
            idEvent = obj.getInt("ID");
            idCobertura = obj.getInt("COVERAGE_ID");
            eventType = obj.getInt("EVENT_TYPE");
            status = obj.getInt("STATUS");
            country = obj.getString("COUNTRY");
            url = obj.getString("URL");
            timestamp = obj.getInt("TIMESTAMP");

            local = new String[3];
            // Without a LOCAL key the three slots stay null. When LOCAL is present but is not an
            // object, or lacks a language key, that slot becomes an empty string.
            if (obj.getJSONObject("GAME_INFO").has("LOCAL")) {
                JSONObject oLocal = obj.getJSONObject("GAME_INFO").optJSONObject("LOCAL");
                local[PT] = oLocal != null && oLocal.has("LOCAL_PT") ? oLocal.getString("LOCAL_PT") : "";
                local[ES] = oLocal != null && oLocal.has("LOCAL_ES") ? oLocal.getString("LOCAL_ES") : "";
                local[EN] = oLocal != null && oLocal.has("LOCAL_EN") ? oLocal.getString("LOCAL_EN") : "";
            }

            gameTimeInfo = new EventGameTime(obj.getJSONObject("GAME_INFO").getJSONObject("GAME_TIME"));
            
            teams = new EventTeamInfo[2];
            // Only the first two entries of TEAMS.TEAM are read; an array with fewer than two
            // throws JSONException.
            for (int i = 0; i < teams.length; i++) {
                teams[i] = new EventTeamInfo(obj.getJSONObject("TEAMS").getJSONArray("TEAM").getJSONObject(i));
            }
            
            // When STAGE is absent, stage keeps its initial three empty strings.
            if (obj.getJSONObject("GAME_INFO").has("STAGE")) {
                JSONObject oStage = obj.getJSONObject("GAME_INFO").optJSONObject("STAGE");
                stage = new String[3];
                stage[PT] = oStage != null && oStage.has("STAGE_PT") ? oStage.getString("STAGE_PT") : "";
                stage[ES] = oStage != null && oStage.has("STAGE_ES") ? oStage.getString("STAGE_ES") : "";
                stage[EN] = oStage != null && oStage.has("STAGE_EN") ? oStage.getString("STAGE_EN") : "";
            }
        }

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeString(this.coverage);
        dest.writeInt(this.isGolaGol ? 1 : 0);
        dest.writeString(this.channel);
        dest.writeInt(this.idEvent);
        dest.writeInt(this.idCobertura);
        dest.writeInt(this.eventType);
        dest.writeInt(this.status);
        dest.writeInt(this.timestamp);
        dest.writeString(this.country);
        dest.writeString(this.url);
        // A null local (no-arg constructor) goes as three null slots, the length the reader expects.
        dest.writeStringArray(this.local == null ? new String[3] : this.local);
        dest.writeStringArray(this.stage);
        this.gameTimeInfo.writeToParcel(dest, flags);
        for (int i = 0; i < this.teams.length; i++) {
            this.teams[i].writeToParcel(dest, flags);
        }
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public String getLocal(String country) {
        return "br".equals(country) ? this.local[PT] : "es".equals(country) || "mx".equals(country) ? this.local[ES]
                : this.local[EN];
    }

    public String getStage(String country) {
        return "br".equals(country) ? this.stage[PT] : "es".equals(country) || "mx".equals(country) ? this.stage[ES]
                : this.stage[EN];
    }

}
