/*
 * Builds a match sheet from one JSON feed object: venue, referees, coaches, goals and the players
 * of each side. All of the work happens in the constructor. It walks the TEAMS array by position
 * and fills the M fields from even positions and the V fields from odd ones. For each team, the
 * goals are read before the players, because each player's goal counts come from matching goal ids
 * against that player's id.
 */
package br.com.lanbelix.fyt.android.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FichaPartida implements IFeed {

	public ArrayList<Player> playersM = new ArrayList<Player>();
	public ArrayList<Player> playersV = new ArrayList<Player>();
	public ArrayList<Player> reserveM = new ArrayList<Player>();
	public ArrayList<Player> reserveV = new ArrayList<Player>();
	public ArrayList<Player> referees = new ArrayList<Player>();
	public String local;
	public String coachM;
	public String coachV;
	public ArrayList<Gol> golsM = new ArrayList<Gol>();
	public ArrayList<Gol> golsV = new ArrayList<Gol>();
	public int idCobertura;
	public boolean isMinByMin;
	public String groupPath;

	/**
	 * A null jsonData leaves every list empty and every string null. COUNTRY, COVERAGE_ID and
	 * GOAL_BY_GOAL are required, and a missing one throws JSONException out of the constructor.
	 */
	public FichaPartida(JSONObject jsonData) throws JSONException {
		if (jsonData != null) {
			groupPath = jsonData.getJSONObject("COUNTRY").getJSONObject("ID2")
			.getString("VALUE");
			idCobertura = jsonData.getInt("COVERAGE_ID");
			// Any GOAL_BY_GOAL value other than 1 marks the match as minute by minute; for
			// example, 0 gives true.
			isMinByMin = jsonData.getInt("GOAL_BY_GOAL") != 1;

			if (jsonData.has("GAME_INFO")) {
				JSONObject gameInfo = jsonData.getJSONObject("GAME_INFO");
				if (gameInfo.has("LOCAL")) {
					local = gameInfo.getJSONObject("LOCAL").getString("LOCAL_PT");
				}
				if (gameInfo.has("REFEREES")) {
					// REFEREE may arrive as an array or as a lone object. A lone object is wrapped
					// into a one-element array so the loop below handles both.
					JSONArray arrReferees = gameInfo.getJSONObject("REFEREES")
					.optJSONArray("REFEREE");
					if (null == arrReferees){
						JSONObject obj  = gameInfo.getJSONObject("REFEREES").optJSONObject("REFEREE");
						arrReferees = new JSONArray();
						arrReferees.put(obj);
					}
					for (int i = 0; i < arrReferees.length(); i++) {
						JSONObject objReferee = arrReferees.getJSONObject(i);
						Player referee = new Player();
						// Referee ids are 1-based positions in feed order, not ids taken from the
						// feed.
						referee.id = i + 1;
						referee.name = objReferee.getString("NAME_PT");
						referees.add(referee);
					}
				}
				// TEAMS is read only when GAME_INFO is present, since this check sits inside that
				// branch.
				if (jsonData.has("TEAMS")) {
					JSONArray teams = jsonData.getJSONObject("TEAMS").optJSONArray("TEAM");
					if (null == teams){
						JSONObject obj = jsonData.getJSONObject("TEAMS").optJSONObject("TEAM");
						teams = new JSONArray();
						teams.put(obj);
					}
					JSONObject team;
					for (int i = 0; i < teams.length(); i++) {
						team = teams.getJSONObject(i);
						if (team.has("COACH")) {
							// Even positions (0, 2, ...) feed the M fields and odd ones feed the V
							// fields, so with two teams the first fills M and the second fills V.
							if (i % 2 == 0) {
								coachM = team.getString("COACH");
							} else {
								coachV = team.getString("COACH");
							}
						}
						// Goals are collected before this team's players so the player loop below
						// can count them. Goal lists of the same parity keep accumulating across
						// teams.
						if (team.has("SCORE_PLAYERS")) {
							JSONObject score = team.getJSONObject("SCORE_PLAYERS");
							JSONArray players = score.optJSONArray("PLAYER");
							if (null == players){
								JSONObject obj = score.getJSONObject("PLAYER");
								players = new JSONArray();
								players.put(obj);
							}
							JSONObject obj;
							for (int j = 0; j < players.length(); j++) {
								obj = players.getJSONObject(j);
								Gol gol = new Gol(obj);
								if (i % 2 == 0) {
									golsM.add(gol);
								} else {
									golsV.add(gol);
								}
							}
						}
						if (team.has("PLAYERS")) {
							JSONObject temp = team.optJSONObject("PLAYERS");
							// A PLAYERS that is not an object skips only this team; the teams
							// after it are still read.
							if (temp == null) {
								// if team doesn't have players don't need to proceed
								continue;
							}
							JSONArray players = team.getJSONObject("PLAYERS").optJSONArray("PLAYER");
							if (null == players){

								JSONObject obj = team.getJSONObject("PLAYERS").getJSONObject("PLAYER");
								players = new JSONArray();
								players.put(obj);
							}
							JSONObject objPlayer;
							Iterator<Gol> it;
							for (int j = 0; j < players.length(); j++) {
								objPlayer = players.getJSONObject(j);
								Player player = new Player(objPlayer);
								// Type 1 players go to playersM or playersV, type 2 go to reserveM
								// or reserveV, and any other type is dropped without goal
								// counting.
								if (player.typeOfPlayer == 1
										|| player.typeOfPlayer == 2) {
									if (i % 2 == 0) {
										it = golsM.iterator();
										while (it.hasNext()) {
											Gol g = it.next();
											// Each goal whose id equals the player's id adds one
											// to the own-goal or regular count, so a player with
											// two matching goals gets two increments. Goals
											// without PLAYER_ID carry id 0 and match any player
											// whose id is 0.
											if (g.id == player.id) {
												if (g.golContra) {
													player.addReverseGoals();
												} else {
													player.addGoals();
												}
											}
										}
										if (player.typeOfPlayer == 1) {
											playersM.add(player);
										} else {
											reserveM.add(player);
										}
									} else {
										it = golsV.iterator();
										while (it.hasNext()) {
											Gol g = it.next();
											if (g.id == player.id) {
												if (g.golContra) {
													player.addReverseGoals();
												} else {
													player.addGoals();
												}
											}
										}
										if (player.typeOfPlayer == 1) {
											playersV.add(player);
										} else {
											reserveV.add(player);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/*******************************
	 * Implementacao do persistable
	 ************************************/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
