/*
 * Shows the details of a match passed in the launching intent under "GAME": championship, date,
 * time, stadium, and both clubs' abbreviations and shields, coloured with the selected team's
 * primary colour. It then starts a TerraFutebolBaseTask with this activity as the Transaction.
 * init shows the small progress bar, execute passes jogo to two GameList lookups, and update hides
 * the bar and writes each club's standing and top-scorer data from jogo.
 */
package br.com.lanbelix.fyt.android;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.model.Game;
import br.com.lanbelix.fyt.android.model.GameList;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.task.TerraFutebolBaseTask;
import br.com.lanbelix.fyt.android.task.Transaction;
import br.com.lanbelix.fyt.android.ui.UITeam;

import java.util.Locale;

public class TerraFutebolJogoFuturoActivity extends FragmentActivity implements Transaction {

	TerraFutebolApplication application;
	Team team;
	ProgressBar progress;
	/**
	 * Match read from the intent in onCreate and shared with execute and update; clubes is read at
	 * indexes 0 and 1, so it must hold at least two clubs.
	 */
	Game jogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jogo_futuro);

		application = (TerraFutebolApplication) getApplication();
		// The application's selected index picks the team whose background and primary colour
		// style this screen.
		team = application.myTeams[application.getTeamSelected()];

		Resources res = getResources();
		LinearLayout background = (LinearLayout) findViewById(R.id.background);
		background.setBackgroundDrawable(UITeam.getSimpleBackground(team, res));

		progress = (ProgressBar) findViewById(R.id.progress_small);

		// The following lines read jogo without a null check, so a missing "GAME" extra makes
		// onCreate fail at the first use.
		jogo = (Game) this.getIntent().getParcelableExtra("GAME");

		TextView labelCampeonato = (TextView) findViewById(R.id.jogo_futuro_title);
		labelCampeonato.setText(jogo.getNomeCampeonato("br"));

		int color = Color.parseColor(team.primary_color);

		TextView diaMes = (TextView) findViewById(R.id.info_diames);
		diaMes.setTextColor(color);
		// "dd MMM" upper-cased gives for example "07 MAR" in an English locale, "EEE" gives a
		// weekday such as "SAT", and "HH'h'mm" puts a literal h between hour and minute, as in
		// "16h30".
		diaMes.setText(jogo.getDataPartida("dd MMM", Locale.getDefault()).toUpperCase());

		TextView diaSem = (TextView) findViewById(R.id.info_diasemana);
		diaSem.setTextColor(color);
		diaSem.setText(jogo.getDataPartida("EEE", Locale.getDefault()).toUpperCase());

		TextView horaMin = (TextView) findViewById(R.id.info_horamin);
		horaMin.setTextColor(color);
		horaMin.setText(jogo.getDataPartida("HH'h'mm", Locale.getDefault()));

		TextView estadio = (TextView) findViewById(R.id.info_estadio);
		estadio.setText(jogo.getNomeEstadio("br"));

		TextView time1 = (TextView) findViewById(R.id.abrev_time1);
		time1.setText(jogo.clubes[0].abrev);

		ImageView shieldTime1 = (ImageView) findViewById(R.id.shield_time1);
		ProgressBar loadingShieldTime1 = (ProgressBar) findViewById(R.id.progress_load_shield_time1);		
		// The club's miniShield value is placed into the image URL; the downloader gets this
		// shield's own ImageView and progress bar, so each shield loads and shows its spinner on
		// its own.
		String url = "http://p1.cdn.example/image/get?src=http://s1.cdn.example/atm/3/sports/icons/_img/"+jogo.clubes[0].miniShield+".png&o=sc&w=45";
		application.downloader.download(this, url, shieldTime1, loadingShieldTime1);

		TextView time2 = (TextView) findViewById(R.id.abrev_time2);
		time2.setText(jogo.clubes[1].abrev);

		ImageView shieldTime2 = (ImageView) findViewById(R.id.shield_time2);
		ProgressBar loadingShieldTime2 = (ProgressBar) findViewById(R.id.progress_load_shield_time2);
		url = "http://p1.cdn.example/image/get?src=http://s1.cdn.example/atm/3/sports/icons/_img/"+jogo.clubes[1].miniShield+".png&o=sc&w=45";
		application.downloader.download(this, url, shieldTime2, loadingShieldTime2);

		// Starts the standings lookup; nothing from it reaches the screen until update runs.
		new TerraFutebolBaseTask(this, this, 1000).execute(new Void[0]);

	}

	public void execute(int id) {

		// Neither call's result is kept, so whatever they find must be stored on jogo's clubs,
		// which is all update reads; update therefore depends on execute having run first.
		GameList.getTeamsClassification(application.getCountrySelected(), jogo);
		GameList.getTeamsChampionshipGoals(application.getCountrySelected(), jogo);
	}

	public void update(int id) {

		progress.setVisibility(View.INVISIBLE);
		int color = Color.parseColor(team.primary_color);

		TextView t = (TextView) findViewById(R.id.time1_classification);
		t.setTextColor(color);
		// A classificacao of 0 means no standing, so position, points and games are all left
		// empty; otherwise a position of 3 shows as "3°" with the degree sign.
		t.setText(jogo.clubes[0].classificacao!=0?jogo.clubes[0].classificacao+"\u00b0":"");
		t = (TextView) findViewById(R.id.time1_pontos);
		t.setTextColor(color);
		t.setText(jogo.clubes[0].classificacao!=0?jogo.clubes[0].pontos+"":"");
		t = (TextView) findViewById(R.id.time1_jogos);
		t.setTextColor(color);
		t.setText(jogo.clubes[0].classificacao!=0?jogo.clubes[0].jogos+"":"");
		t = (TextView) findViewById(R.id.time1_artilheiro);
		// The scorer line is built as HTML so the goal count renders bold after the name; a null
		// name leaves the field empty.
		t.setText(jogo.clubes[0].nomeArtilheiro!=null?Html.fromHtml(jogo.clubes[0].nomeArtilheiro+" <b>" + jogo.clubes[0].numGolsArtilheiro+"</b>"):"");

		// Same rules as for the first club, applied to clubes[1].
		t = (TextView) findViewById(R.id.time2_classification);
		t.setTextColor(color);
		t.setText(jogo.clubes[1].classificacao!=0?jogo.clubes[1].classificacao+"\u00b0":"");
		t = (TextView) findViewById(R.id.time2_pontos);
		t.setTextColor(color);
		t.setText(jogo.clubes[1].classificacao!=0?jogo.clubes[1].pontos+"":"");
		t = (TextView) findViewById(R.id.time2_jogos);
		t.setTextColor(color);
		t.setText(jogo.clubes[1].classificacao!=0?jogo.clubes[1].jogos+"":"");
		t = (TextView) findViewById(R.id.time2_artilheiro);
		t.setText(jogo.clubes[1].nomeArtilheiro!=null?Html.fromHtml(jogo.clubes[1].nomeArtilheiro+" <b>" + jogo.clubes[1].numGolsArtilheiro+"</b>"):"");


	}

	public void init(int id) {
		// Shows activity while the lookups run; update hides the bar again.
		progress.setVisibility(View.VISIBLE);
	}

	public void error(int id, Integer type) {

	}
}
