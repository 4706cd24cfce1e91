/*
 * Drives the live match screen end to end with Robolectric: setUp gives each test a fresh
 * ReplacementServer and AppHost, and the helpers use both fields, so setUp must run first. Each
 * test opens TerraFutebolJogoAoVivoActivity, either by event id or from the live card the ticker
 * broadcasts. It then queues realtime messages on the narration channel with play and reads back
 * the score views and the adapter rows. rows flattens the list into one string, so the order of
 * separators and narrations is checked in one assertion. Other tests cover service lifetimes: the
 * shared MinuteByMinutesService ending with the game, the per-game MinuteByMinuteService ending
 * with the screen, and stopped services destroying their WebViews.
 */
package br.com.lanbelix.fyt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.model.Event;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.Narracao;
import br.com.lanbelix.fyt.android.services.MinuteByMinuteService;
import br.com.lanbelix.fyt.android.services.MinuteByMinutesService;

import com.facebook.Session;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.ReplacementServer;

/** The live match screen and its minute-by-minute narration (src/test/resources/live). */
@RunWith(RobolectricTestRunner.class)
public class LiveMatchTest {

	/**
	 * play posts every message to this channel, so new rows only reach the screen if the opened
	 * game listens on it.
	 */
	static final String CHANNEL = "live.geral.77.pt-BR.futebol.500";
	ReplacementServer server;
	AppHost host;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start(new File("src/test/resources/live"));
		host = new AppHost();
		// Clears the static Facebook session that an earlier test may have opened, so each test
		// starts logged out until it sets one itself.
		Session.setActiveSession(null);
	}

	/** A realtime message with a score and a narration. */
	static String message(int id, int period, String minute, int alert, String text, int home, int away) {
		// For example, message(2, 2, "23", 1, "Gol do Brasil!", 1, 0) gives team1 1 point, team2
		// 0, narration time "23" and text "<p>Gol do Brasil!</p>". The screen rows show the text
		// without the p tags.
		return "{\"flag\":\"INSERT\",\"content\":{\"score\":{\"team1\":{\"points\":" + home + ",\"players\":[]},\"team2\":{\"points\":" + away
				+ ",\"players\":[]}},\"narration\":{\"time\":\"" + minute + "\",\"alertType\":" + alert + ",\"text\":\"<p>" + text
				+ "</p>\",\"narrationId\":" + id + ",\"gameTimeId\":" + period + "}}}";
	}

	/** Opens the game as the games calendar and a push do: by its event id. */
	Activity openById() {
		// The event id travels as a String extra, not a number.
		return host.launch(new Intent(host.app, TerraFutebolJogoAoVivoActivity.class).putExtra("br.com.lanbelix.futebol.DETAIL.ID", "500"));
	}

	/** Lets the narration page poll the server again and the app take what it got. */
	void play(String... messages) throws Exception {
		for (String m : messages) {
			server.addNarration(CHANNEL, m);
		}
		// Real wall-clock time passes here rather than an advanced shadow clock; settle then runs
		// on the UI thread whatever that poll delivered.
		Thread.sleep(1000);
		host.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows of the screen's list below the header, each as its type and narration. */
	static List<String> rows(Activity a) {
		List<String> l = new ArrayList<String>();
		TerraFutebolJogoAoVivoActivity live = (TerraFutebolJogoAoVivoActivity) a;
		// Starts at 1 because item 0 is the header above the list.
		for (int i = 1; i < live.adapter.getCount(); i++) {
			FeedItem f = live.adapter.getItem(i);
			Narracao n = f.item instanceof Narracao ? (Narracao) f.item : null;
			// Separators print as "-- " plus their gameTimeId, narrations as minute, apostrophe
			// and text (for example "23' Gol do Brasil!"), and any other row as its type alone.
			l.add(f.type.equals("MINUTEBYMINUTE_SEPARATOR") ? "-- " + n.gameTimeId : n == null ? f.type : n.minuto + "' " + n.text);
		}
		return l;
	}

	@Test
	public void narrationFromTheServerUpdatesScoreAndList() throws Exception {
		Activity a = openById();
		assertEquals("0", text(a, R.id.gols_time1));
		// The data folder starts the game with one narration, minute 0, under a period-2
		// separator.
		assertEquals("[-- 2, 0' Começa o jogo!]", rows(a).toString());

		play(message(2, 2, "23", 1, "Gol do Brasil!", 1, 0));

		assertEquals("1", text(a, R.id.gols_time1));
		assertEquals("0", text(a, R.id.gols_time2));
		assertEquals("23", text(a, R.id.lastminute));
		// Period id 2 is shown as the game_time_1t string.
		assertEquals(a.getString(R.string.game_time_1t), text(a, R.id.tempo_jogo));
		// The new narration goes above the old one under the same "-- 2" separator, because a
		// message in the current period adds none.
		assertEquals("[-- 2, 23' Gol do Brasil!, 0' Começa o jogo!]", rows(a).toString());

		// the match sheet tab: lineups, coaches, referees
		a.findViewById(R.id.profile_area).performClick();
		// The tab's content is only built after the queued work runs.
		host.settle();
		// describe renders visible texts in brackets, so each name is matched with its brackets to
		// avoid partial hits.
		String screen = AppHost.describe(a);
		for (String s : new String[] { "[BRA]", "[JAP]", "[Neymar]", "[Honda]", "[Felipão]", "[Zaccheroni]", "[Sandro Ricci]" }) {
			assertTrue(s + " in " + screen, screen.contains(s));
		}
	}

	@Test
	public void periodChangesAddSeparatorsAndCardsJoinTheList() throws Exception {
		Activity a = openById();

		// All five messages are queued before one wait, so one poll must apply them in order.
		play(message(2, 2, "38", 3, "Amarelo para Honda", 0, 0), message(3, 3, "45", 0, "Intervalo", 0, 0),
				message(4, 4, "1", 0, "Recomeça", 0, 0), message(5, 9, "10", 0, "Jogo parado", 0, 0),
				message(6, 4, "12", 0, "Jogo reiniciado", 0, 0));

		// newest first; a separator when the period grows or leaves 9 (paused), none within one
		assertEquals("[-- 4, 12' Jogo reiniciado, -- 9, 10' Jogo parado, -- 4, 1' Recomeça, -- 3, 45' Intervalo,"
				+ " -- 2, 38' Amarelo para Honda, 0' Começa o jogo!]", rows(a).toString());
		// Adapter index 10 counts the header: 1 "-- 4", 2 "12'", 3 "-- 9", 4 "10'", 5 "-- 4", 6
		// "1'", 7 "-- 3", 8 "45'", 9 "-- 2", 10 "38' Amarelo para Honda". Its alertType 3 is
		// carried onto the row.
		assertEquals(3, ((Narracao) ((TerraFutebolJogoAoVivoActivity) a).adapter.getItem(10).item).alertType);
		// Period 4 maps to game_time_2t, and the last message's period wins over the paused 9
		// before it.
		assertEquals(a.getString(R.string.game_time_2t), text(a, R.id.tempo_jogo));
	}

	@Test
	public void messageTheParserRejectsIsDropped() throws Exception {
		Activity a = openById();

		// no narrationId: Narracao throws, RealTime logs it and drops the message
		play("{\"flag\":\"INSERT\",\"content\":{\"score\":{\"team1\":{\"points\":5,\"players\":[]},\"team2\":{\"points\":0,\"players\":[]}},"
				+ "\"narration\":{\"time\":\"5\",\"alertType\":0,\"text\":\"x\",\"gameTimeId\":4}}}", message(2, 2, "30", 0, "Boa chance", 0, 0));

		// The rejected message carried 5 goals and period 4. The unchanged score and 1T label show
		// that none of it reached the screen, while the valid message from the same poll still
		// did.
		assertEquals("[-- 2, 30' Boa chance, 0' Começa o jogo!]", rows(a).toString());
		assertEquals("0", text(a, R.id.gols_time1));
		assertEquals(a.getString(R.string.game_time_1t), text(a, R.id.tempo_jogo));
	}

	/** Runs the live ticker once and returns the live cards it hands the feed. */
	private List<FeedItem> tickerCards() {
		// Filled on the main thread by the receiver; read only after settle.
		final List<FeedItem> cards = new ArrayList<FeedItem>();
		// The receiver is registered before the service starts, since LocalBroadcastManager does
		// not hand earlier broadcasts to later receivers.
		LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				cards.addAll(intent.<FeedItem>getParcelableArrayListExtra("EVENTS"));
			}
		}, new IntentFilter("br.com.lanbelix.futebol.LIVE"));
		host.runService(new Intent("br.com.lanbelix.fyt.services.TICKERLIVELISTENER"));
		host.settle();
		return cards;
	}

	@Test
	public void endOfGameStopsListeningAndTurnsTheTickerHourly() throws Exception {
		// the ticker starts the shared narration service for the live game and hands the feed its card
		List<FeedItem> cards = tickerCards();
		// host.services is keyed by service class name, which is how the running services are
		// checked here.
		assertTrue(host.services.containsKey(MinuteByMinutesService.class.getName()));

		// opened from the live card, the screen binds to that service and shows its narration
		Activity a = host.launch(new Intent(host.app, TerraFutebolJogoAoVivoActivity.class).putExtra("br.com.lanbelix.futebol.DETAIL", cards.get(0)));
		// The card's narration shows the same opening row as the id-based launch.
		assertEquals("[-- 2, 0' Começa o jogo!]", rows(a).toString());

		// Period 8 is the end of the game, and the score 2 x 1 arrives with it.
		play(message(2, 8, "90", 0, "Fim de jogo", 2, 1));

		assertEquals("2", text(a, R.id.gols_time1));
		assertEquals(a.getString(R.string.game_time_end_game), text(a, R.id.tempo_jogo));
		// The end-of-game message stops the shared narration service.
		assertFalse(host.services.containsKey(MinuteByMinutesService.class.getName()));
		ShadowAlarmManager am = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		boolean hourly = false;
		// Looks for a ticker alarm that repeats every 3,600,000 ms, one hour.
		for (ShadowAlarmManager.ScheduledAlarm alarm : am.getScheduledAlarms()) {
			hourly |= "br.com.lanbelix.fyt.services.TICKERLIVERECEIVER".equals(shadowOf(alarm.operation).getSavedIntent().getAction())
					&& alarm.interval == 3600000;
		}
		assertTrue(hourly);
		// The count of narration requests before and after one more queued message must be equal,
		// which shows the page no longer polls after the end.
		int polls = polls();
		play(message(3, 8, "90", 0, "Depois do fim", 2, 1));
		assertEquals(polls, polls());
	}

	@Test
	public void anEndedGameOpenedFromItsCardStopsItsOwnServiceWhenLeft() throws Exception {
		List<FeedItem> cards = tickerCards();
		// the game has ended (period 8) when its card is opened
		((Event) cards.get(0).item).gameTimeInfo.id = 8;
		// Queued before launch so the screen's first poll already gets the end message.
		server.addNarration(CHANNEL, message(2, 8, "90", 0, "Fim de jogo", 2, 1));

		Activity a = host.launch(new Intent(host.app, TerraFutebolJogoAoVivoActivity.class).putExtra("br.com.lanbelix.futebol.DETAIL", cards.get(0)));
		// With no messages, play only waits and settles.
		play();
		// An ended game opened from its card runs the single-game service instead of the shared
		// one.
		assertTrue(host.services.containsKey(MinuteByMinuteService.class.getName()));
		a.finish();
		// Lets the finish's teardown run before checking that the service stopped.
		host.settle();
		assertFalse(host.services.containsKey(MinuteByMinuteService.class.getName()));
	}

	/**
	 * Counts the server's logged requests whose text contains the narration host and path. These
	 * are compared before and after an action, not checked for an exact number.
	 */
	int polls() {
		int n = 0;
		for (String r : server.requests()) {
			n += r.contains("realtime.example/narration") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void checkInCountsOnceThenRefreshesEveryMinute() throws Exception {
		Activity a = openById();
		// Opening the screen alone adds a rank of 1 for this object id.
		assertEquals(1, server.rankSum("BRA.JAP.BRA.500"));
		assertTrue(server.requests().toString().contains("\"objectId\":\"BRA.JAP.BRA.500\""));
		assertEquals("1", text(a, R.id.checkincount));

		// another fan checks in; the minute's refresh posts 0 and shows the new total
		HttpURLConnection c = (HttpURLConnection) new URL("http://ranking.example/").openConnection();
		// A direct addRank post acts as a second fan, outside the app.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write("{\"method\":\"addRank\",\"params\":{\"objectId\":\"BRA.JAP.BRA.500\",\"rankValue\":\"1\"}}".getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		// Fires alarms due up to 61 s ahead, past the one-minute refresh.
		host.fireAlarms(System.currentTimeMillis() + 61000);
		host.settle();
		// The refresh posts rankValue "0", so the total becomes 1 (own) + 1 (other fan) + 0 = 2
		// instead of counting this device twice.
		assertTrue(server.requests().toString().contains("\"rankValue\":\"0\""));
		assertEquals(2, server.rankSum("BRA.JAP.BRA.500"));
		assertEquals("2", text(a, R.id.checkincount));

		// the check-in dialog shows the count and posts the story through the Facebook stand-in
		Session s = new Session(host.app);
		// Opens a session for read so the dialog takes the logged-in path.
		s.openForRead(null);
		Session.setActiveSession(s);
		View count = a.findViewById(R.id.checkincount);
		ViewGroup row = (ViewGroup) count.getParent();
		// Clicks the view that follows the count in the same row, the check-in button.
		row.getChildAt(row.indexOfChild(count) + 1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog shows the total with a leading plus.
		assertEquals("+2", ((TextView) d.findViewById(R.id.dialog_checkin_count)).getText().toString());
		d.findViewById(R.id.publish_button).performClick();
		host.settle();
		// Publishing closes the dialog.
		assertFalse(d.isShowing());
		// The Facebook calls are read back from the log under the com.facebook tag.
		String story = ShadowLog.getLogsForTag("com.facebook").toString();
		assertTrue(story, story.contains("me/feed") && story.contains("Brazil x Japan") && story.contains("/ao-vivo/500/"));

		// the comments tab shows the game's comments
		a.findViewById(R.id.comment_area).performClick();
		host.settle();
		// The comments tab loads its content only when clicked.
		assertTrue(AppHost.describe(a).contains("[Vai Brasil!]"));
	}

	@Test
	public void stoppedNarrationServicesDestroyTheirPages() throws Exception {
		// A minimal live card with an empty Event is enough to make each service create a page.
		FeedItem game = new FeedItem();
		game.type = "LIVE";
		game.item = new Event();
		Intent one = new Intent("FMT.MINUTE.BY.MINUTE.LISTEN_ONE").putExtra("GAME", game);
		// The same game twice in GAMES.
		Intent all = new Intent("FMT.MINUTE.BY.MINUTE.LISTEN").putParcelableArrayListExtra("GAMES", new ArrayList<FeedItem>(Arrays.asList(game, game)));
		host.runService(one);
		host.runService(all);
		// Pages are collected before stopping, while both services are still in host.services.
		List<WebView> pages = host.webViews(host.services.get(MinuteByMinuteService.class.getName()));
		pages.addAll(host.webViews(host.services.get(MinuteByMinutesService.class.getName())));

		host.app.stopService(one);
		host.app.stopService(all);
		host.settle();

		// Three pages in total across both services: the one game of LISTEN_ONE and the two
		// entries of GAMES.
		assertEquals(3, pages.size());
		for (WebView page : pages) {
			assertTrue(shadowOf(page).wasDestroyCalled());
		}
	}
}
