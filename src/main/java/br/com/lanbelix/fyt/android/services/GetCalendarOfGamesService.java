/*
 * Builds a year of games for the selected team and country and broadcasts it on the same NEW_DATA
 * action the other services use, without going through BaseTerraFutebolService. Each month of the
 * current year is loaded through GameList.loadGames; other months are copied whole, while the
 * current month is walked game by game to insert marker entries and flag today's game. Team and
 * country come from the indexes selected in TerraFutebolApplication.
 */
package br.com.lanbelix.fyt.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.model.Game;
import br.com.lanbelix.fyt.android.model.GameFilter;
import br.com.lanbelix.fyt.android.model.GameList;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.util.Constants;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GetCalendarOfGamesService extends IntentService {

	public GetCalendarOfGamesService() {
		super("GetCalendarOfGamesService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		NumberFormat formatter = new DecimalFormat("00");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String today = sdf.format(Calendar.getInstance().getTime());

		TerraFutebolApplication app = ((TerraFutebolApplication) this.getApplication());

		Team team = app.myTeams[app.getTeamSelected()];
		
		int ano = Calendar.getInstance().get(Calendar.YEAR);
		int mesAtual = Calendar.getInstance().get(Calendar.MONTH);
		

		List<Game> temp;
		ArrayList<Game> dataset = new ArrayList<Game>();
		boolean lastGame = false, todayGame = false;
		GameFilter gf = new GameFilter();
		gf.idClube = team.id_live;
		gf.idFornecedor = GameFilter.getIdFornecedor(app.countryAbrevNames[app.getCountrySelected()]);
		gf.countryCode = app.countryAbrevNames[app.getCountrySelected()];
		
		Calendar dtHrJogo = Calendar.getInstance();
		
		for (int mes=0; mes<12; mes++) {
			// Two-digit month then the year: for mes = 2 this is "03" followed by the four-digit
			// year. mes starts at 0 like Calendar.MONTH, so the comparison with mesAtual below
			// lines up.
			gf.mesAno = formatter.format(mes+1).concat(String.valueOf(ano));
			
			temp = GameList.loadGames(gf);
			
			if (mes == mesAtual) {
				
				for (Game jogo : temp) {
					dtHrJogo.setTime(jogo.dataPartida);
					
					//Checa pelo dia de hoje e se há algum jogo que ainda não teve resultado
					if (!lastGame && (today.equals(sdf.format(jogo.dataPartida)) || !jogo.clubes[0].hasResult)) {
						// lastGame becomes true here, so only the first current-month game that
						// falls today or whose first club has no result gets the markers. BEFORE
						// goes one slot before the current end: with [g1, g2, g3] it lands at
						// index 2, giving [g1, g2, BEFORE, g3], then AFTER is appended and the
						// game follows it.
						lastGame = (lastGame) ? false : true;
						dataset.add((dataset.size()==0)?0:(dataset.size()-1), new Game(Game.BEFORE_LAST_GAME));
						dataset.add(new Game(Game.AFTER_LAST_GAME));
							
					}
					
					String dtGame = jogo.getDataPartida("yyyyMMdd", new Locale("pt","BR"));
					
					// Only the first game today with the team's id_musa on either side is flagged,
					// since todayGame then stays true.
					if (!todayGame && dtGame.equals(today)) {
						if (jogo.clubes[0].idClube.equals(team.id_musa) || jogo.clubes[1].idClube.equals(team.id_musa)) {
							todayGame = (todayGame)?false:true;	
							jogo.today = true;
						}
					}
					
					dataset.add(jogo);
				}
			} else {
				dataset.addAll(temp);
			}
			
		}
		
		Intent it = new Intent("br.com.lanbelix.futebol.NEW_DATA");
		Bundle b = new Bundle();
		b.putParcelableArrayList("br.com.lanbelix.futebol.DATA", dataset);
		// The request code is copied from the incoming intent so the receiver can match the list
		// to its request.
		b.putInt("br.com.lanbelix.futebol.REQUEST_CODE", intent.getIntExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.REQUEST_UNDEFINED));
		it.putExtras(b);
		LocalBroadcastManager.getInstance(this).sendBroadcast(it);

		Log.i("br.com.lanbelix.futebol", "Sending broadcast to UI!");
	}

}
