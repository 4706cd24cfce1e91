/*
 * Shows a finished match passed under "GAME": the same header as the upcoming-match screen plus
 * each club's score, followed by a two-column list of goals. The Transaction callbacks split the
 * work. init shows the progress bar, execute fetches a FichaPartida into ficha when the game has
 * an event id, and update rebuilds the goal rows from ficha's golsM and golsV lists. Row i pairs
 * the i-th goal of each list, with a grey divider between the two cells.
 */
package br.com.lanbelix.fyt.android;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.model.Article;
import br.com.lanbelix.fyt.android.model.FichaPartida;
import br.com.lanbelix.fyt.android.model.Game;
import br.com.lanbelix.fyt.android.model.Gol;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.task.TerraFutebolBaseTask;
import br.com.lanbelix.fyt.android.task.Transaction;
import br.com.lanbelix.fyt.android.ui.UITeam;
import br.com.lanbelix.fyt.android.util.HTTPMusaHelper;

import java.util.Locale;

public class TerraFutebolJogoPassadoActivity extends FragmentActivity implements Transaction {

	TerraFutebolApplication app;
	ProgressBar progress;
	Game jogo;
	/**
	 * Set only by execute; it stays null when idEvento is 0 or no sheet comes back, and update
	 * then draws no rows.
	 */
	FichaPartida ficha;
	Article noticia;
	ListView noticiaJogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.jogo_passado);

		app = (TerraFutebolApplication) getApplication();

		Team team = app.myTeams[app.getTeamSelected()];

		Resources res = getResources();
		LinearLayout background = (LinearLayout) findViewById(R.id.background);
		background.setBackgroundDrawable(UITeam.getSimpleBackground(team, res));

		progress = (ProgressBar) findViewById(R.id.progress_small);

		jogo = (Game) this.getIntent().getParcelableExtra("GAME");

		TextView labelCampeonato = (TextView) findViewById(R.id.jogo_passado_title);
		// The selected country's abbreviation, lower-cased, chooses the championship name, which
		// is also shown lower-cased.
		labelCampeonato.setText(jogo.getNomeCampeonato(app.countryAbrevNames[app.getCountrySelected()].toLowerCase()).toLowerCase());

		int color = Color.parseColor(team.primary_color);

		TextView diaMes = (TextView) findViewById(R.id.info_diames);
		diaMes.setTextColor(color);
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
		String url = "http://p1.cdn.example/image/get?src=http://s1.cdn.example/atm/3/sports/icons/_img/"+jogo.clubes[0].miniShield+".png&o=sc&w=45";
		app.downloader.download(this, url, shieldTime1, loadingShieldTime1);

		TextView time1Resultado = (TextView) findViewById(R.id.resultado_time1);
		// The trailing and leading spaces pad both scores toward the middle, as in "2 " and " 1".
		time1Resultado.setText(jogo.clubes[0].resultado+" ");

		TextView time2 = (TextView) findViewById(R.id.abrev_time2);
		time2.setText(jogo.clubes[1].abrev);

		ImageView shieldTime2 = (ImageView) findViewById(R.id.shield_time2);
		ProgressBar loadingShieldTime2 = (ProgressBar) findViewById(R.id.progress_load_shield_time2);
		url = "http://p1.cdn.example/image/get?src=http://s1.cdn.example/atm/3/sports/icons/_img/"+jogo.clubes[1].miniShield+".png&o=sc&w=45";
		app.downloader.download(this, url, shieldTime2, loadingShieldTime2);

		TextView time2Resultado = (TextView) findViewById(R.id.resultado_time2);
		time2Resultado.setText(" "+jogo.clubes[1].resultado);

		new TerraFutebolBaseTask(this, this, 1000).execute(new Void[0]);

	}

	public void execute(int id) {
		// An idEvento of 0 means there is no event to look up, so ficha keeps its current value.
		if(jogo.idEvento!=0)
			ficha = HTTPMusaHelper.getEventConfiguration(app.countryAbrevNames[app.getCountrySelected()].toLowerCase(), jogo.idEvento);

	}

	public void update(int id) {

		progress.setVisibility(View.INVISIBLE);

		LinearLayout tl = (LinearLayout) findViewById(R.id.lances_partida);
		// Clearing first keeps a repeated update from appending a second set of rows.
		tl.removeAllViews();

		// A weight of 1.0 on each goal cell makes both columns share the row width equally around
		// the 1-pixel divider.
		LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		
		if(ficha != null) {
			
			int lim = 0;
			// lim is the longer list's size, so every goal gets a row; for example, 3 goals in
			// golsM and 1 in golsV give 3 rows, the last two with a blank right cell.
			if(ficha.golsM.size() > ficha.golsV.size()) {
				lim = ficha.golsM.size();
			} else {
				lim = ficha.golsV.size();
			}
			
			// With no goals on either side the section is hidden rather than left as an empty
			// block.
			if(lim == 0) {
				tl.setVisibility(View.GONE);
			}
			
			final float coef = getResources().getDisplayMetrics().density;

			for(int i = 0; i < lim; i++) {

				LinearLayout tr = new LinearLayout(this);

				if(i < ficha.golsM.size()) {

					Gol gol = ficha.golsM.get(i);
					TextView t = new TextView(this);
					t.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
					t.setText(gol.jogador+" - "+gol.minuto+" "+gol.tempo);
					// Text size is 8 density-independent units converted to pixels and rounded: at
					// density 1.5, 8*1.5+0.5 = 12.5, cast to 12 px.
					t.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int)((8)*coef+0.5)));
					// Left-column text is right-aligned with its icon on the right, so the icon
					// sits against the divider; golContra selects the own-goal icon instead of the
					// normal goal icon.
					t.setCompoundDrawablesWithIntrinsicBounds(null, null, !gol.golContra?getResources().getDrawable(R.drawable.gol):getResources().getDrawable(R.drawable.gol_contra), null);
					t.setCompoundDrawablePadding(5);
					t.setPadding(0, 3, 10, 3);

					tr.addView(t,cellLp);

				} else {

					TextView t = new TextView(this);
					// A single-space cell keeps the divider and the other column in place when
					// this side has fewer goals.
					t.setText(" ");
					tr.addView(t,cellLp);

				}

				View v = new View(this);
				v.setBackgroundColor(Color.parseColor("#E1E1E1"));
				v.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT));
				tr.addView(v);

				if(i < ficha.golsV.size()) {

					Gol gol = ficha.golsV.get(i);
					TextView t = new TextView(this);
					t.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					t.setText(gol.jogador+" - "+gol.minuto+" "+gol.tempo);
					t.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int)((8)*coef+0.5)));
					// Mirrors the left cell: left-aligned, with the icon on the left beside the
					// divider.
					t.setCompoundDrawablesWithIntrinsicBounds(!gol.golContra?getResources().getDrawable(R.drawable.gol):getResources().getDrawable(R.drawable.gol_contra), null, null, null);
					t.setCompoundDrawablePadding(5);
					t.setPadding(10, 3, 0, 3);

					tr.addView(t,cellLp);

				} else {

					TextView t = new TextView(this);
					t.setText(" ");
					tr.addView(t,cellLp);

				}

				tl.addView(tr);

			}
		}
	}

	public void init(int id) {

		progress.setVisibility(View.VISIBLE);
	}

	public void error(int id, Integer type) {

	}
}
