/*
 * User profile built from a login response: the profile fields come from its "fbresponse" object,
 * and the settings come from its "userdata" object as UserConfigs. The JSON constructor sets
 * typeUser to "Facebook", while the no-arg constructor starts with default settings.
 */
package br.com.lanbelix.fyt.android.model;

import br.com.lanbelix.fyt.android.debug.TFLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {

	private static final long serialVersionUID = 6027628168083543731L;

	public String username;
	public String firstName;
	public String lastName;
	public String name;
	public String locale;
	public String gender;
	public String updateTime;
	public String link;
	public String timezone;
	public String id;
	public String typeUser;
	public UserConfigs config;
	/**
	 * Neither constructor sets this field, so it starts as null.
	 */
	public Team[] favoriteTeams;

	@Override
	public String toString() {
		// config is appended only when it is non-null, and favoriteTeams is not included.
		return "User [username=" + username + ", firstName=" + firstName
				+ ", lastName=" + lastName + ", name=" + name + ", locale="
				+ locale + ", gender=" + gender + ", updateTime=" + updateTime
				+ ", link=" + link + ", timezone=" + timezone + ", id=" + id
				+ ", typeUser=" + typeUser
				+ (config == null ? "" : "," + config.toString()) + "]";
	}

	public User() {
		this.config = new UserConfigs();
	}

	public User(JSONObject json) throws JSONException {

		JSONObject userFacebook = json.getJSONObject("fbresponse");
		this.typeUser = "Facebook";

		if (userFacebook != null) {
			// username is optional and becomes an empty string when absent. Every other key is
			// required, and getString throws if it is missing.
			this.username = userFacebook.has("username") ? userFacebook
					.getString("username") : "";
			this.firstName = userFacebook.getString("first_name");
			this.lastName = userFacebook.getString("last_name");
			this.name = userFacebook.getString("name");
			this.locale = userFacebook.getString("locale");
			this.gender = userFacebook.getString("gender");
			this.updateTime = userFacebook.getString("updated_time");
			this.link = userFacebook.getString("link");
			this.timezone = userFacebook.getString("timezone");
			this.id = userFacebook.getString("id");
		} else {
			TFLog.i("br.com.lanbelix.futebol", "TAG [fbresponse] AUSENTE!");
		}

		// Settings are read after the profile, and a missing "userdata" key throws at this point.
		this.config = new UserConfigs(json.getJSONObject("userdata"));
		
	}
	 
}
