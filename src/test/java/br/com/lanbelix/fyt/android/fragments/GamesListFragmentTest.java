/*
 * Serves a team's games around three calendar months, with live events and stats, and starts the
 * app as a returning guest with a chosen country and team. Each test opens the games calendar the
 * way the menu does, waits for its adapter, and checks the server requests, the order of games and
 * dividers, and the rows. The tests then open the live, played or upcoming screen for a row, by
 * item click or by a real touch. Server requests are read back through ReturningGuest.server, so
 * the start has to come first. Helpers turn adapter items into ids and read texts and standings
 * off the screens.
 */
package br.com.lanbelix.fyt.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.lanbelix.fyt.android.AppHost;
import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolJogoAoVivoActivity;
import br.com.lanbelix.fyt.android.TerraFutebolJogoFuturoActivity;
import br.com.lanbelix.fyt.android.TerraFutebolJogoPassadoActivity;
import br.com.lanbelix.fyt.android.TerraFutebolMainActivity;
import br.com.lanbelix.fyt.android.model.Game;

@RunWith(RobolectricTestRunner.class)
public class GamesListFragmentTest {

	/**
	 * All dates hang off today. For example, if today is 15 June, START is 1 May and END is 31
	 * July; if today is 10 January, START is 1 January and END is 31 March.
	 */
	static final LocalDate TODAY = LocalDate.now(), FIRST = TODAY.withDayOfMonth(1);
	// the calendar's months: the one before to the one after, or January to March
	static final LocalDate START = FIRST.getMonthValue() == 1 ? FIRST : FIRST.minusMonths(1), END = START.plusMonths(3).minusDays(1);
	/**
	 * Championships 80 and 90 with names in three languages, also used by the selector test;
	 * single quotes become double quotes when ReturningGuest.data writes the file.
	 */
	static final String CHAMPS = "'championships':{'80':{'NOME_CAMPEONATO_PT':'Brasileirão','NOME_CAMPEONATO_ES':'Brasileño','NOME_CAMPEONATO_EN':'Brazilian League','NOME_FASE_PT':'Primeira Fase','NOME_FASE_ES':'Primera Fase','NOME_FASE_EN':'First Stage'},"
			+ "'90':{'NOME_CAMPEONATO_PT':'Espanhol','NOME_CAMPEONATO_ES':'Liga','NOME_CAMPEONATO_EN':'Spanish League','NOME_FASE_PT':'Fase Única','NOME_FASE_ES':'Fase Única','NOME_FASE_EN':'Single Stage'}}";

	/**
	 * 'day' is the signed day count from today, so yesterday gives -1. A score like "2x1" splits
	 * into home 2 and away 1, and a null score leaves both result keys out, as for a game not yet
	 * played. extra is pasted in raw, so it must start with a comma, as in ",'event':13500".
	 */
	static String game(int id, int champ, LocalDate day, String hour, String home, String homeId, String away, String awayId, String score, String extra) {
		String[] s = score == null ? null : score.split("x");
		return "{'ID_CAMPEONATO':" + champ + ",'ID_PARTIDA':" + id + ",'RODADA':1,'ID_CLUBE_MANDANTE':'" + homeId + "','CLUBE_MANDANTE':'" + home
				+ "','ID_CLUBE_VISITANTE':'" + awayId + "','CLUBE_VISITANTE':'" + away + "','day':" + ChronoUnit.DAYS.between(TODAY, day)
				+ ",'HORA_JOGO':'" + hour + "','NOME_ESTADIO':'Estádio " + id + "'"
				+ (s == null ? "" : ",'RESULTADO_MANDANTE':" + s[0] + ",'RESULTADO_VISITANTE':" + s[1]) + extra + "}";
	}

	/**
	 * One INSERT narration where team1's points equal goals and team2's are 0; the id is used as
	 * narrationId, time and the text's number.
	 */
	static String narration(int id, int goals) {
		return "{'flag':'INSERT','content':{'score':{'team1':{'points':" + goals + ",'players':[]},'team2':{'points':0,'players':[]}},"
				+ "'narration':{'text':'<p>Lance " + id + "</p>','narrationId':" + id + ",'gameTimeId':2,'time':'" + id + "','alertType':0}}}";
	}

	/** Corinthians' games around the calendar's months: two played, one today (live), two to come. */
	static File brData() throws Exception {
		// Clamped to START so game 3 stays inside the calendar. If today is 1 January, START is
		// also 1 January and game 3 lands on START instead of the previous 31 December.
		LocalDate yesterday = TODAY.minusDays(1).isBefore(START) ? START : TODAY.minusDays(1);
		// Live event 13500, which game 4 points to through 'event', with Corinthians and Palmeiras
		// and one narration at 0 goals.
		String event = "{'ID':13500,'COVERAGE_ID':277,'COVERAGE':'Brasileirão','EVENT_TYPE':3,'COUNTRY':'BR','day':0,"
				+ "'GAME_INFO':{'LOCAL':{'LOCAL_PT':'Estádio 3'},'GAME_TIME':{'ID':2}},'TEAMS':{'TEAM':["
				+ "{'ID':'1101','NAME_PT':'Corinthians','NAME_ES':'Corinthians','NAME_EN':'Corinthians','SHORT_NAME_PT':'COR','SHORT_NAME_ES':'COR','SHORT_NAME_EN':'COR','SHIELD':'http://img.example/c.png'},"
				+ "{'ID':'1102','NAME_PT':'Palmeiras','NAME_ES':'Palmeiras','NAME_EN':'Palmeiras','SHORT_NAME_PT':'PAL','SHORT_NAME_ES':'PAL','SHORT_NAME_EN':'PAL','SHIELD':'http://img.example/p.png'}]},"
				+ "'NARRATION':[" + narration(1, 0) + "]}";
		// Event 13400 for game 3: Gabriel scores for the first team, Guerrero and Romero for the
		// second.
		String sheet = "{'ID':13400,'COVERAGE_ID':277,'EVENT_TYPE':3,'COUNTRY':'BR','day':-1,'TEAMS':{'TEAM':[{'ID':'1105'},{'ID':'1101'}]},"
				+ "'SHEET':{'TEAMS':{'TEAM':[{'SCORE_PLAYERS':{'PLAYER':{'NAME_PLAYER':'Gabriel','INFO_TIME':'40','OWN':0,'GAME_TIME':{'TIME_PT':'1T'}}}},"
				+ "{'SCORE_PLAYERS':{'PLAYER':[{'NAME_PLAYER':'Guerrero','INFO_TIME':'10','OWN':0,'GAME_TIME':{'TIME_PT':'1T'}},{'NAME_PLAYER':'Romero','INFO_TIME':'33','OWN':0,'GAME_TIME':{'TIME_PT':'2T'}}]}}]}}}";
		// Games 1 and 7 fall one day before START and after END, game 10 leaves club 201 out, and
		// games 8 and 9 are Barcelona's. So a BR calendar for 1101 is expected to hold games 2 to
		// 6, and an ES calendar for 2102 games 9 and 8.
		return ReturningGuest.data("config.json", "{'version':3,'style':'TerraFutebol'}",
				"teams.json", "[" + ReturningGuest.team("1101", "201", "Corinthians", "BR") + "," + ReturningGuest.team("2102", "302", "Barcelona", "ES") + "]",
				"games.json", "{" + CHAMPS + ",'games':["
						+ game(1, 80, START.minusDays(1), "16h00", "Corinthians", "201", "Santos", "205", "1x0", "") + ","
						+ game(2, 80, START, "10h00", "Corinthians", "201", "São Paulo", "203", "2x1", "") + ","
						+ game(3, 80, yesterday, "11h00", "Santos", "205", "Corinthians", "201", "1x2", ",'event':13400") + ","
						+ game(4, 80, TODAY, "20h00", "Corinthians", "201", "Palmeiras", "202", null, ",'event':13500") + ","
						+ game(5, 80, TODAY.plusDays(1), "18h30", "Palmeiras", "202", "Corinthians", "201", null, "") + ","
						+ game(6, 80, END, "21h00", "Santos", "205", "Corinthians", "201", null, "") + ","
						+ game(7, 80, END.plusDays(1), "16h00", "Corinthians", "201", "Santos", "205", null, "") + ","
						+ game(8, 90, TODAY.plusDays(2), "21h00", "Barcelona", "302", "Sevilla", "304", null, "") + ","
						+ game(9, 90, START, "21h00", "Sevilla", "304", "Barcelona", "302", "0x3", "") + ","
						+ game(10, 80, START, "16h00", "Palmeiras", "202", "Santos", "205", "3x0", "") + "]}",
				"stats.json", "{'scorers':{'80':[{'name':'Guerrero','club':'Corinthians','goals':9},{'name':'Valdivia','club':'Palmeiras','goals':7}],'90':[{'name':'Messi','club':'Barcelona','goals':11}]}}",
				"live.json", "[" + event + "," + sheet + "]");
	}

	/** The calendar opened from the menu, once its list is shown. */
	static ListView list(AppHost host) throws InterruptedException {
		// The adapter is set only once the calendar's data has loaded, so this waits for it to be
		// non-null.
		final ListView lv = ReturningGuest.show(host, new GamesListFragment()).getListView();
		ReturningGuest.until(host, () -> lv.getAdapter() != null);
		return lv;
	}

	/**
	 * A divider maps to its negated isDivider and a game to its idPartida, so a whole list
	 * compares as one array such as [2, -2, 3, -4, 4, 5, 6].
	 */
	static List<Integer> gameIds(ListView lv) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Game g = (Game) lv.getAdapter().getItem(i);
			ids.add(g.isDivider != 0 ? -g.isDivider : g.idPartida);
		}
		return ids;
	}

	/**
	 * Clicks a freshly built row, settles, and returns whichever activity is now on top.
	 */
	static Activity open(AppHost host, ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		host.settle();
		return host.current();
	}

	/**
	 * Searches from the decor view so any view in the window is found.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void calendarListsTheServersGamesOfItsMonthsInOrder() throws Exception {
		AppHost host = ReturningGuest.start(brData(), "BR", "1101");

		ListView lv = list(host);

		List<String> months = new ArrayList<String>();
		// Takes each getmatchesteam request's mes_ano value in request order. Expected is a
		// zero-padded month followed by the year, one for each of the three months from START.
		Matcher m = Pattern.compile("getmatchesteam.*mes_ano=(\\d+)").matcher(String.join("\n", ReturningGuest.server.requests()));
		while (m.find()) {
			months.add(m.group(1));
		}
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			expected.add(String.format("%02d%d", START.plusMonths(i).getMonthValue(), START.plusMonths(i).getYear()));
		}
		assertEquals(expected, months);
		List<Integer> ids = gameIds(lv);
		// Negative ids are dividers; dropping them leaves only the games, in date order.
		ids.removeIf(i -> i < 0);
		assertEquals(List.of(2, 3, 4, 5, 6), ids);
		// Row 0 is game 2 on START: its weekday in upper-case US English, two-digit day, both
		// abbreviations, the 2-1 score, the English name of championship 80, the hour and the
		// stadium.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(List.of(START.format(DateTimeFormatter.ofPattern("EEE", Locale.US)).toUpperCase(), String.format("%02d", START.getDayOfMonth()),
				"COR", "2", "1", "SPO", "Brazilian League", "10h00", "Estádio 2"), List.of(text(row, R.id.ji_diasemana), text(row, R.id.ji_diames),
				text(row, R.id.ji_time1), text(row, R.id.ji_resultado_time1), text(row, R.id.ji_resultado_time2), text(row, R.id.ji_time2),
				text(row, R.id.ji_campeonato), text(row, R.id.ji_horamin), text(row, R.id.ji_estadio)));
	}

	@Test
	public void dividersFrameTheLastGameAndTodaysGameStartsTheTicker() throws Exception {
		AppHost host = ReturningGuest.start(brData(), "BR", "1101");

		ListView lv = list(host);
		// Fires alarms due within two seconds, so the ticker work scheduled after the list loads
		// runs.
		host.fireAlarms(System.currentTimeMillis() + 2000);
		host.settle();
		String log = String.join("\n", ReturningGuest.server.requests());

		// A divider labelled as the last game follows game 2 (the last played), and one labelled
		// as next games comes before today's game 4.
		assertEquals(List.of(2, -2, 3, -4, 4, 5, 6), gameIds(lv));
		assertEquals(host.app.getString(R.string.label_lastgame), text(lv.getAdapter().getView(1, null, lv), R.id.ji_separator_title));
		assertEquals(host.app.getString(R.string.label_nextgames), text(lv.getAdapter().getView(3, null, lv), R.id.ji_separator_title));
		assertTrue(((Game) lv.getAdapter().getItem(4)).today);
		// Only the log after the last calendar request is searched, so the ticker request must
		// come after the calendar's.
		assertTrue(log.substring(log.lastIndexOf("getmatchesteam")).contains("srv=getListTickerElements"));
	}

	@Test
	public void tickerAnswerMarksTodaysGameLive() throws Exception {
		File data = brData();
		Path live = new File(data, "live.json").toPath();
		// Removes the narration in its double-quoted form, as the data files were written, leaving
		// the event's NARRATION empty. The ticker answer alone must then give game 4 a channel.
		Files.write(live, new String(Files.readAllBytes(live), "UTF-8").replace(narration(1, 0).replace('\'', '"'), "").getBytes("UTF-8"));
		AppHost host = ReturningGuest.start(data, "BR", "1101");
		ListView lv = list(host);

		host.fireAlarms(System.currentTimeMillis() + 2000);
		host.settle();

		assertTrue(((Game) lv.getAdapter().getItem(4)).getChannel() != null);
	}

	@Test
	public void eachKindOfGameOpensItsScreen() throws Exception {
		AppHost host = ReturningGuest.start(brData(), "BR", "1101");
		ListView lv = list(host);
		host.fireAlarms(System.currentTimeMillis() + 2000);
		host.settle();

		// live: the narration of today's game marks its row, which opens the live screen
		final Game today = (Game) lv.getAdapter().getItem(4);
		// Pushes a narration with home points 1 onto event 13500's channel, then waits for the
		// row's game to get a channel and a home score of 1.
		ReturningGuest.server.addNarration("live.geral.277.pt-BR.futebol.13500", narration(2, 1).replace('\'', '"'));
		ReturningGuest.until(host, () -> today.getChannel() != null && today.clubes[0].resultado == 1);
		View row = lv.getAdapter().getView(4, null, lv);
		assertEquals(List.of(View.VISIBLE, "1", "0"), List.of(row.findViewById(R.id.ji_aovivo).getVisibility(), text(row, R.id.ji_resultado_time1), text(row, R.id.ji_resultado_time2)));
		lv.performItemClick(row, 4, 4);
		// peek leaves the intent queued; the getNextStartedActivity call below then takes it off
		// the queue.
		Intent live = shadowOf(host.app).peekNextStartedActivity();
		assertEquals(TerraFutebolJogoAoVivoActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("13500", live.getStringExtra("br.com.lanbelix.futebol.DETAIL.ID"));
		shadowOf(host.app).getNextStartedActivity();

		// played, with a live event: score and the event's goals
		Activity past = open(host, lv, 2);
		assertTrue(past instanceof TerraFutebolJogoPassadoActivity);
		// Two goal lines are expected, so this waits for both before reading the screen.
		ReturningGuest.until(host, () -> ((ViewGroup) past.findViewById(R.id.lances_partida)).getChildCount() == 2);
		assertEquals(List.of("brasileirão", "SAN", "1 ", " 2", "COR"), List.of(text(past, R.id.jogo_passado_title), text(past, R.id.abrev_time1), text(past, R.id.resultado_time1), text(past, R.id.resultado_time2), text(past, R.id.abrev_time2)));
		// Scorers are laid out side by side by team, with a blank cell where the first team has no
		// second goal.
		assertTrue(AppHost.describe(past).contains("[Gabriel - 40' 1T] [Guerrero - 10' 1T] [ ] [Romero - 33' 2T]"));
		past.finish();

		// to come: both clubs' standing and top scorer, asked with Brazil's supplier id
		Activity future = open(host, lv, 5);
		assertTrue(future instanceof TerraFutebolJogoFuturoActivity);
		ReturningGuest.until(host, () -> text(future, R.id.time2_artilheiro).length() > 0);
		// Position 5 is game 5, with Palmeiras at home. The fields are abbreviation, position,
		// points, games and top scorer for each side, taken from stats.json for championship 80.
		assertEquals(List.of("PAL", "2°", "3", "1", "Valdivia 7", "COR", "1°", "9", "3", "Guerrero 9"), standings(future));
		// For a Brazilian team, every stats request is expected to carry supplier id 1.
		assertEquals(Set.of("1"), suppliers());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void aPlayedGamesGoalsAreWrittenAtEightDensityPixels() throws Exception {
		// hdpi gives a density of 1.5, which the text-size check below depends on.
		AppHost host = ReturningGuest.start(brData(), "BR", "1101");
		Activity past = open(host, list(host), 2);
		ViewGroup goals = (ViewGroup) past.findViewById(R.id.lances_partida);
		ReturningGuest.until(host, () -> goals.getChildCount() == 2);

		// 8 * 1.5 + 0.5 pixels, truncated
		assertEquals(12f, ((TextView) ((ViewGroup) goals.getChildAt(0)).getChildAt(0)).getTextSize(), 0f);
	}

	@Test
	public void spainsGamesAskTheStatsWithSpainsSupplier() throws Exception {
		AppHost host = ReturningGuest.start(brData(), "ES", "2102");
		ListView lv = list(host);

		// For Spain only Barcelona's games are shown: game 9, played on START, and game 8, two
		// days ahead, each after a divider.
		assertEquals(List.of(-2, 9, -4, 8), gameIds(lv));
		Activity future = open(host, lv, 3);
		ReturningGuest.until(host, () -> text(future, R.id.time1_artilheiro).length() > 0);
		// Sevilla has no scorer in championship 90's stats, so its top-scorer text is empty.
		assertEquals(List.of("BAR", "1°", "3", "1", "Messi 11", "SEV", "2°", "0", "1", ""), standings(future));
		assertEquals(Set.of("9"), suppliers());
	}

	@Test
	public void aTapOnADividerOpensNothingAndOnAGameItsScreen() throws Exception {
		AppHost host = ReturningGuest.start(brData(), "ES", "2102");
		ListView lv = list(host);
		assertEquals(List.of(-2, 9, -4, 8), gameIds(lv));

		// Position 0 is a divider and must leave the main screen on top; position 1 is game 9,
		// already played.
		tap(host, lv, 0);
		assertTrue(host.current() instanceof TerraFutebolMainActivity);
		tap(host, lv, 1);
		assertTrue(host.current() instanceof TerraFutebolJogoPassadoActivity);
	}

	/** A finger put down on the middle of the list's row at that position, and lifted. */
	static void tap(AppHost host, ListView lv, int position) {
		// getChildAt counts only visible children, so the position is offset by the first visible
		// one; a row scrolled out of view would give null.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		// The centre of the row, in the list's coordinates, which is where both touch events are
		// sent.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up at one point 50 ms apart, so the list sees a tap, not a long press or a
		// scroll.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Moves the main looper's clock 500 ms so the list's delayed tap handling runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		host.settle();
	}

	@Test
	public void emptyAnswerLeavesTheCalendarEmpty() throws Exception {
		// Only config and teams are served, so each month's games request finds no games file.
		AppHost host = ReturningGuest.start(ReturningGuest.data("config.json", "{'version':3,'style':'TerraFutebol'}",
				"teams.json", "[" + ReturningGuest.team("1101", "201", "Corinthians", "BR") + "]"), "BR", "1101");

		final GamesListFragment f = ReturningGuest.show(host, new GamesListFragment());
		// The progress view going away marks the end of loading, since an empty answer never sets
		// an adapter to wait for.
		ReturningGuest.until(host, () -> host.current().findViewById(R.id.jogos_progress).getVisibility() == View.GONE);

		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
		// of occurrences: one request per month, three in all.
		assertEquals(3, String.join("\n", ReturningGuest.server.requests()).split("getmatchesteam", -1).length - 1);
		assertEquals(null, f.getListView().getAdapter());
		assertEquals(View.GONE, f.getListView().getVisibility());
		// An empty answer is not a connection failure, so the no-connection view stays hidden as
		// well.
		assertEquals(View.GONE, host.current().findViewById(R.id.jogos_noconnection).getVisibility());
	}

	static List<String> standings(Activity a) {
		List<String> l = new ArrayList<String>();
		for (int id : new int[] { R.id.abrev_time1, R.id.time1_classification, R.id.time1_pontos, R.id.time1_jogos, R.id.time1_artilheiro,
				R.id.abrev_time2, R.id.time2_classification, R.id.time2_pontos, R.id.time2_jogos, R.id.time2_artilheiro }) {
			l.add(text(a, id));
		}
		return l;
	}

	/** The supplier ids the standing and top-scorer requests carried. */
	static Set<String> suppliers() {
		// Only requests to the stats host that carry idFornecedor count; the set drops repeats.
		Set<String> ids = new HashSet<String>();
		for (String r : ReturningGuest.server.requests()) {
			Matcher m = Pattern.compile("api.sportsfeed.example.*idFornecedor=(\\d+)").matcher(r);
			if (m.find()) {
				ids.add(m.group(1));
			}
		}
		return ids;
	}
}
