/*
 * Team record whose string fields are copied one to one from a JSON object and carried as a
 * Parcelable. The JSON constructor, writeToParcel and the Parcel constructor all handle the same
 * nineteen fields in the same order. The Parcel read must mirror the write exactly, so adding,
 * removing or reordering a field means changing both places together.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.lanbelix.fyt.android.debug.TFLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Team implements Parcelable {

	public String fans_count;
	public String id_channel;
	public String coat_of_arms_standard_url;
	public String coat_of_arms_oblique_url;
	public String primary_color;
	public String secondary_color;
	public String live_abrev;
	public String object_id;
	public String primary_gradient_weak;
	public String secondary_gradient_weak;
	public String secondary_gradient_strong;
	public String id_musa;
	public String app_desktop_color;
	public String state;
	public String team_name;
	public String id_live;
	public String primary_gradient_strong;
	public String page_url;
	public String country_code;
	
	/**
	 * Leaves every field null. Parcel.writeString accepts null, so a team built this way can still
	 * be parcelled.
	 */
	public Team(){
		
	}
	
	/**
	 * A null object leaves all fields null. Otherwise every key is required, and getString throws
	 * JSONException at the first missing one.
	 */
	public Team(JSONObject obj) throws JSONException{
		if(obj != null){
			// Logs the whole object, pretty-printed with an indent of four spaces, before any
			// field is read.
			TFLog.d("br.com.lanbelix.futebol", obj.toString(4));
			this.fans_count = obj.getString("fans_count");
			this.id_channel = obj.getString("id_channel");
			this.coat_of_arms_standard_url = obj.getString("coat_of_arms_standard_url");
			this.coat_of_arms_oblique_url = obj.getString("coat_of_arms_oblique_url");
			this.primary_color = obj.getString("primary_color");
			this.secondary_color = obj.getString("secondary_color");
			this.live_abrev = obj.getString("live_abrev");
			this.object_id = obj.getString("object_id");
			this.primary_gradient_weak = obj.getString("primary_gradient_weak");
			this.secondary_gradient_weak = obj.getString("secondary_gradient_weak");
			this.secondary_gradient_strong = obj.getString("secondary_gradient_strong");
			this.id_musa = obj.getString("id_musa");
			this.app_desktop_color = obj.getString("app_desktop_color");
			this.state = obj.getString("state");
			this.team_name = obj.getString("team_name");
			this.id_live = obj.getString("id_live");
			this.primary_gradient_strong = obj.getString("primary_gradient_strong");
			this.page_url = obj.getString("page_url");
			this.country_code = obj.getString("country_code");
		}
	}

	@Override
	public String toString() {
		// The id_musa value is printed under the label id_soccer_integration, so logs show that
		// label and not the field name.
		return "Team [fans_count=" + fans_count + ", id_channel="
				+ id_channel + ", coat_of_arms_standard_url="
				+ coat_of_arms_standard_url + ", coat_of_arms_oblique_url="
				+ coat_of_arms_oblique_url + ", primary_color=" + primary_color
				+ ", secondary_color=" + secondary_color + ", live_abrev="
				+ live_abrev + ", object_id=" + object_id
				+ ", primary_gradient_weak=" + primary_gradient_weak
				+ ", secondary_gradient_weak=" + secondary_gradient_weak
				+ ", secondary_gradient_strong=" + secondary_gradient_strong
				+ ", id_soccer_integration=" + id_musa
				+ ", app_desktop_color=" + app_desktop_color + ", state="
				+ state + ", team_name=" + team_name + ", id_live=" + id_live
				+ ", primary_gradient_strong=" + primary_gradient_strong
				+ ", page_url=" + page_url + ", country_code=" + country_code
				+ "]";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout, and the Parcel constructor below reads the same
		// nineteen strings in the same sequence.
		dest.writeString(fans_count);
		dest.writeString(id_channel);
		dest.writeString(coat_of_arms_standard_url);
		dest.writeString(coat_of_arms_oblique_url);
		dest.writeString(primary_color);
		dest.writeString(secondary_color);
		dest.writeString(live_abrev);
		dest.writeString(object_id);
		dest.writeString(primary_gradient_weak);
		dest.writeString(secondary_gradient_weak);
		dest.writeString(secondary_gradient_strong);
		dest.writeString(id_musa);
		dest.writeString(app_desktop_color);
		dest.writeString(state);
		dest.writeString(team_name);
		dest.writeString(id_live);
		dest.writeString(primary_gradient_strong);
		dest.writeString(page_url);
		dest.writeString(country_code);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Team createFromParcel(Parcel in) {
			return new Team(in);
		}

		@Override
		public Team[] newArray(int size) {
			return new Team[size];
		}
	};

	/**
	 * Reads fields in the order writeToParcel wrote them. Any mismatch would shift each later
	 * value into the wrong field without raising an error.
	 */
	private Team(Parcel in) {
		this.fans_count = in.readString();
		this.id_channel = in.readString();
		this.coat_of_arms_standard_url = in.readString();
		this.coat_of_arms_oblique_url = in.readString();
		this.primary_color = in.readString();
		this.secondary_color = in.readString();
		this.live_abrev = in.readString();
		this.object_id = in.readString();
		this.primary_gradient_weak = in.readString();
		this.secondary_gradient_weak = in.readString();
		this.secondary_gradient_strong = in.readString();
		this.id_musa = in.readString();
		this.app_desktop_color = in.readString();
		this.state = in.readString();
		this.team_name = in.readString();
		this.id_live = in.readString();
		this.primary_gradient_strong = in.readString();
		this.page_url = in.readString();
		this.country_code = in.readString();
	}
	
	
}
