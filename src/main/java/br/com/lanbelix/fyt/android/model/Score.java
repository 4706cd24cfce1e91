/*
 * Holds a match score: each side's total points plus an array of goal records, built from a JSON
 * object whose "team1" fills the home (M) fields and "team2" the visitor (V) fields, and carried
 * between Android components as a Parcelable. The limit fields keep each array's length, so
 * writeToParcel can write a count before the goals and the Parcel constructor can read it back.
 * Writer and reader must keep the same order: the points, then the counts, then the home goals,
 * then the visitor goals.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Score implements Parcelable {
	// gols mandante
	public Gol[] golsM;
	// gols visitante
	public Gol[] golsV;
	/**
	 * Length of golsV, written to the parcel as the number of visitor goals that follow, so it
	 * must match the array.
	 */
	private int golsVLimit;
	private int golsMLimit;
	//total de gols mandante
	public int pointsM;
	//total de gols visitante
	public int pointsV;

	/**
	 * Empty arrays with zero limits, so writeToParcel writes no goal entries for this score.
	 */
	public Score(){
		golsM = new Gol[0];
		golsV = new Gol[0];
	
	}

	public Score(JSONObject objScore) throws JSONException {
		// Index 0 fills the home fields and index 1 the visitor fields; getJSONObject throws
		// JSONException if either key is missing.
		String[] times = new String[]{"team1", "team2"};

		for (int index = 0; index < times.length; index++) {
			
			if(index == 0) {
				pointsM = objScore.getJSONObject(times[index]).getInt("points");
			}else{
				pointsV = objScore.getJSONObject(times[index]).getInt("points");
			}
			
			JSONArray gols = objScore.getJSONObject(times[index]).optJSONArray(
					"players");
			if (gols == null) { 
				// "players" pode vir como um unico objeto em vez de array
				JSONObject obj = objScore.getJSONObject(times[index])
						.getJSONObject("players");
				// Wrapping the single object lets the loop below treat it as a one-element list.
				gols = new JSONArray();
				gols.put(obj);
			}
			// preenche os dados dos gols
			if (index == 0) {
				golsMLimit = gols.length();
				golsM = new Gol[golsMLimit];
			} else {
				golsVLimit = gols.length();
				golsV = new Gol[golsVLimit];
			}
			for (int i = 0; i < gols.length(); i++) {
				JSONObject obj = gols.getJSONObject(i);
				Gol g = new Gol();
				g.jogador = obj.getString("name");
				g.minuto = obj.getString("time");
				// ownGoal is an int flag, and only the value 1 counts as an own goal.
				g.golContra = obj.getInt("ownGoal") == 1;
				g.gameTimeId = obj.getInt("gameTimeId");
				// Only the two known half ids get a label, "1T" or "2T"; any other id leaves tempo
				// as an empty string.
				g.tempo = obj.getInt("gameTimeId") == ILiveGameTimeId.PRIMEIRO_TEMPO ? "1T"
						: obj.getInt("gameTimeId") == ILiveGameTimeId.SEGUNDO_TEMPO ? "2T" : "";
				if (index == 0) {
					golsM[i] = g;
				} else {
					golsV[i] = g;
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pointsM);
		dest.writeInt(pointsV);
		dest.writeInt(golsMLimit);
		dest.writeInt(golsVLimit);
		
		// Each Gol writes its own fields after the counts, and the Parcel constructor reads them
		// back with Gol.CREATOR in the same order.
		for (int i = 0; i < golsMLimit; i++) {
			golsM[i].writeToParcel(dest, flags);
		}
		
		for (int i = 0; i < golsVLimit; i++) {
			golsV[i].writeToParcel(dest, flags);
		}

	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Score createFromParcel(Parcel in) {
			return new Score(in);
		}

		@Override
		public Score[] newArray(int size) {
			return new Score[size];
		}
	};

	private Score(Parcel in) {

		this.pointsM = in.readInt();
		this.pointsV = in.readInt();
		this.golsMLimit =  in.readInt();
		this.golsVLimit =  in.readInt();

		// Arrays are sized from the counts read above. For example, counts 2 and 1 make the reader
		// take two home Gol records and then one visitor record.
		this.golsM = new Gol[golsMLimit];

		for (int i = 0; i < golsMLimit; i++) {
			this.golsM[i] = (Gol) Gol.CREATOR.createFromParcel(in);
		}

		this.golsV = new Gol[golsVLimit];

		for (int i = 0; i < golsVLimit; i++) {
			this.golsV[i] = (Gol) Gol.CREATOR.createFromParcel(in);
		}

	}

}
