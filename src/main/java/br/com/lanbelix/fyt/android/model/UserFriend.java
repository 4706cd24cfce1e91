/*
 * Holds one friend's id and name read from a JSON object, and crosses Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must write and read the two strings
 * in the same order, id then name.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A Facebook friend who also uses the app, from one entry of getuserappfriends' data.
 */
public class UserFriend implements Parcelable {

	public String id;
	public String name;

	public UserFriend(JSONObject obj) {
		// A null object leaves both fields null, while a missing key gives an empty string through
		// optString.
		if (obj != null) {
			this.id = obj.optString("id");
			this.name = obj.optString("name");
		}
	}

	private UserFriend(Parcel in) {
		id = in.readString();
		name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<UserFriend> CREATOR = new Parcelable.Creator<UserFriend>() {
		public UserFriend createFromParcel(Parcel in) {
			return new UserFriend(in);
		}

		public UserFriend[] newArray(int size) {
			return new UserFriend[size];
		}
	};
}
