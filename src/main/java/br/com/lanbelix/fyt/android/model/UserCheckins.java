/*
 * Two check-in counts read from a JSON object, one for the game and one for the user; a null
 * object leaves both at 0.
 */
package br.com.lanbelix.fyt.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCheckins  implements Serializable {

	private static final long serialVersionUID = 2855384465424583393L;

	public int gameCheckinsCount;
	public int userCheckinsCount;

	public UserCheckins() {
	}
	
	public UserCheckins(JSONObject obj) throws JSONException {
		if (obj != null) {
			this.gameCheckinsCount = obj.getInt("game_checkins");
			this.userCheckinsCount = obj.getInt("user_checkins");
		}
	}
	
	
}
