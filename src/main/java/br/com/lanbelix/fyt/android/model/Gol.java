/*
 * Records one goal of a match: scorer id and name, minute text, own-goal flag and game period. It
 * is read from a feed record or rebuilt from a Parcel, and FichaPartida matches its id against
 * player ids to count goals.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilizada para armazenar informacoes sobre os gols de uma partida
 */
public class Gol implements Parcelable {

	public int id;
	public String jogador;
	public String minuto;
	public boolean golContra;
	public String tempo;
	public int gameTimeId;

	public Gol() {
	}

	public Gol(JSONObject json) throws JSONException {
		// A missing PLAYER_ID gives 0; the other keys are required and throw JSONException when
		// absent.
		this.id = json.has("PLAYER_ID") ? json.getInt("PLAYER_ID") : 0;
		this.jogador = json.getString("NAME_PLAYER");
		// The minute gets a trailing apostrophe, so INFO_TIME 37 becomes 37'.
		this.minuto = json.getString("INFO_TIME") + "'";
		// Only OWN equal to 1 marks an own goal.
		this.golContra = json.getInt("OWN") == 1;
		this.tempo = json.getJSONObject("GAME_TIME").getString("TIME_PT");
	}

	/*******************************
	 * Implementacao do Persistable
	 ***********************************/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order must match Gol(Parcel), and the own-goal flag travels as 1 or 0.
		dest.writeInt(this.id);
		dest.writeString(this.jogador);
		dest.writeString(this.minuto);
		dest.writeInt(this.golContra ? 1 : 0);
		dest.writeString(this.tempo);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Gol createFromParcel(Parcel in) {
			return new Gol(in);
		}

		@Override
		public Gol[] newArray(int size) {
			return new Gol[size];
		}

	};

	private Gol(Parcel in) {
		this.id = in.readInt();
		this.jogador = in.readString();
		this.minuto = in.readString();
		this.golContra = in.readInt() == 1;
		this.tempo = in.readString();
	}

}
