/*
 * Covers the settings, options and team-selector screens reached from the main menu, against
 * MainScreen's stub server. That server keeps each registration's push topics and country, user
 * data for Facebook users, and every request. Tests start the main screen with a style, access
 * type, team id and optional preference key/value pairs, then open menu entries with open() and
 * toggle boxes with tap(). They compare server state and stored preferences. Two tests replace the
 * executor of Robolectric's paused AsyncTask shadow to control when background loads run.
 * idleUntil drives the main looper while worker threads run.
 */
package br.com.lanbelix.fyt.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Gallery;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import br.com.lanbelix.fyt.android.AppHost;
import br.com.lanbelix.fyt.android.GcmUtilities;
import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutbolLoginInfoActivity;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolMainActivity;
import br.com.lanbelix.fyt.android.TerraFutebolTeamSelectorActivity;
import br.com.lanbelix.fyt.android.model.CacheOfTeams;
import br.com.lanbelix.fyt.android.model.Team;
import stubserver.ReplacementServer;

import com.facebook.Session;

@RunWith(RobolectricTestRunner.class)
public class TerraFutebolSettingFragmentTest {

	private final AppHost host = new AppHost();

	@Test
	public void switchRegistersItsTopicsOnThePushServer() throws Exception {
		// The start-and-goals switch is stored as "N", so the first tap turns it on.
		TerraFutebolMainActivity main = MainScreen.start(host, MainScreen.data("TerraFutebol"), "GUEST", "1101",
				"br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS", "N");
		open(main, R.id.action_team_configuracao);
		// The device's registration id is the key under which the stub server keeps its push
		// topics and country.
		String reg = GcmUtilities.getRegistrationId(host.app);

		tap(main, R.id.setting_check_start);

		// Turning the switch on registers goal and both time-change topics for 1101 and for 1000.
		assertEquals(topics("NOTIF_GOL_1101", "NOTIF_CHANGE_TIME_2_1101", "NOTIF_CHANGE_TIME_8_1101",
				"NOTIF_GOL_1000", "NOTIF_CHANGE_TIME_2_1000", "NOTIF_CHANGE_TIME_8_1000"), MainScreen.server.pushTopics(reg));
		assertEquals("BR", MainScreen.server.pushCountry(reg));
		assertEquals("Y", prefs().getString("br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS", null));

		// A long click on the country row shows a dialog whose message is the registration id.
		main.findViewById(R.id.setting_country).performLongClick();
		assertEquals(reg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void switchesTurnedOffRemoveTheirTopicsAndKeepTheirValues() throws Exception {
		TerraFutebolMainActivity main = MainScreen.start(host, MainScreen.data("TerraNaCopa"), "GUEST", "-1",
				"br.com.lanbelix.futebol.NOTIFICATOIN_NEWS_EVENTS", "N", "br.com.lanbelix.futebol.NOTIFICATION_VIBRATE_DEVICE", "N");
		open(main, R.id.action_copa_configuracao);
		String reg = GcmUtilities.getRegistrationId(host.app);
		// The boxes start from the stored values: vibrate was stored "N", and the bell, with no
		// stored value, shows checked.
		assertFalse(((CheckBox) main.findViewById(R.id.setting_vibrate)).isChecked());
		assertTrue(((CheckBox) main.findViewById(R.id.setting_bell)).isChecked());

		tap(main, R.id.setting_check_news);
		// With team "-1" the news switch adds only the country's news topic.
		assertEquals(topics("NOTIF_NOTICIA_TC_BR"), MainScreen.server.pushTopics(reg));
		tap(main, R.id.setting_check_news);
		tap(main, R.id.setting_bell);
		assertEquals(topics(), MainScreen.server.pushTopics(reg));
		assertEquals("N", prefs().getString("br.com.lanbelix.futebol.NOTIFICATOIN_NEWS_EVENTS", null));
		// The bell's value is stored under NOTIFICATION_BEEP.
		assertEquals("N", prefs().getString("br.com.lanbelix.futebol.NOTIFICATION_BEEP", null));

		// Leaving the settings and coming back rebuilds the boxes from the stored values.
		open(main, R.id.action_copa_home);
		open(main, R.id.action_copa_configuracao);
		assertFalse(((CheckBox) main.findViewById(R.id.setting_check_news)).isChecked());
		assertFalse(((CheckBox) main.findViewById(R.id.setting_bell)).isChecked());
		assertTrue(((CheckBox) main.findViewById(R.id.setting_check_start)).isChecked());
	}

	@Test
	public void facebookUsersChangesAreSavedOnTheServer() throws Exception {
		InputStream in = getClass().getResourceAsStream("/menu/users.json");
		String users = new String(in.readAllBytes(), "UTF-8");
		in.close();
		// users.json is served as the user data of the Facebook user this test logs in as.
		TerraFutebolMainActivity main = MainScreen.start(host, MainScreen.data("TerraFutebol", "users.json", users), "FB", "1101");
		open(main, R.id.action_team_configuracao);

		tap(main, R.id.setting_bell);
		tap(main, R.id.setting_check_events);

		String token = "CAAStubTokenJoaoPereira2014fyt";
		// Each tap is also sent to the server's user data, and the untouched start-and-goals value
		// stays "Y".
		assertEquals("N", MainScreen.server.user(token).getJSONObject("userdata").getString("notification_beep"));
		assertEquals("N", MainScreen.server.user(token).getJSONObject("userdata").getString("notification_other_events"));
		assertEquals("Y", MainScreen.server.user(token).getJSONObject("userdata").getString("notification_start_and_goals"));
	}

	@Test
	public void countryChangeResetsTheTeamAndReloadsForTheNewCountry() throws Exception {
		TerraFutebolMainActivity main = MainScreen.start(host, MainScreen.data("TerraFutebol"), "GUEST", "1101");
		TerraFutebolApplication app = (TerraFutebolApplication) host.app;
		open(main, R.id.action_team_configuracao);
		String reg = GcmUtilities.getRegistrationId(host.app);
		// The two taps leave the switch where it started.
		tap(main, R.id.setting_check_start);
		tap(main, R.id.setting_check_start);

		main.findViewById(R.id.setting_btn_country).performClick();
		host.settle();
		Activity selector = host.current();
		((Gallery) selector.findViewById(R.id.countries)).setSelection(4);
		selector.findViewById(R.id.continue_btn).performClick();
		host.settle();

		assertEquals("es", app.getCountryCode());
		// Changing the country resets the team id to "-1".
		assertEquals("-1", app.userteamId);
		// The country is stored upper-case under its own key, while getCountryCode returns it
		// lower-case.
		assertEquals("ES", prefs().getString("FYT.COUNTRY.CODE", null));
		// The new country's topic set replaces the old one; it includes card topics for 2000.
		assertEquals(topics("NOTIF_GOL_2000", "NOTIF_CHANGE_TIME_2_2000", "NOTIF_CHANGE_TIME_8_2000",
				"NOTIF_CARD_RED_2000", "NOTIF_CARD_YELLOW_2000"), MainScreen.server.pushTopics(reg));
		assertEquals("ES", MainScreen.server.pushCountry(reg));
		assertTrue(host.current() instanceof TerraFutebolTeamSelectorActivity);
		// The team selector opens on top of the main screen, which stays just below it in
		// host.activities.
		assertTrue(host.activities.get(host.activities.size() - 2) instanceof TerraFutebolMainActivity);
	}

	@Test
	public void resetOfTheFirstStartAsksTheGoalServiceOnce() throws Exception {
		// A fresh server here means the request log below covers this whole test.
		MainScreen.server = ReplacementServer.start(MainScreen.data("TerraNaCopa"));
		// With no active Facebook session, the launch runs the first-start flow: the continue
		// button, then login as a guest.
		Session.setActiveSession(null);
		host.launch(host.launcherIntent());
		host.current().findViewById(R.id.continue_btn).performClick();
		host.settle();
		host.current().findViewById(R.id.login_guest).performClick();
		host.settle();
		TerraFutebolMainActivity main = (TerraFutebolMainActivity) host.current();
		assertTrue(MainScreen.server.pushTopics(GcmUtilities.getRegistrationId(host.app)).contains("NOTIF_GOL_1001"));
		// The reset flag is stored "N" after the first start has run.
		assertEquals("N", prefs().getString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", null));

		open(main, R.id.action_copa_configuracao);
		main.findViewById(R.id.setting_btn_country).performClick();
		host.settle();
		host.current().findViewById(R.id.continue_btn).performClick();
		host.settle();
		// Counts every remove request since this server started, both from the first start and
		// from the country change, and expects exactly two.
		int resets = 0;
		for (String r : MainScreen.server.requests()) {
			resets += r.startsWith("POST push-service.example/tpn/register/remove usuario=") ? 1 : 0;
		}
		assertEquals(2, resets);
	}

	@Test
	public void optionsOpenTheLoginInfoAndTheTeamSelector() throws Exception {
		TerraFutebolMainActivity main = MainScreen.start(host, MainScreen.data("Outro"), "GUEST", "1101");
		open(main, R.id.action_configuracao);
		assertTrue(content(main) instanceof TerraFutebolOptionsFragment);

		// dialog_ok opens the login info screen and switches the user type to "FB", which makes
		// the logout control visible.
		main.findViewById(R.id.dialog_ok).performClick();
		host.settle();
		assertTrue(host.activities.get(host.activities.size() - 1) instanceof TerraFutbolLoginInfoActivity);
		assertEquals("FB", ((TerraFutebolApplication) host.app).fytUserType);
		assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());
		tap(main, R.id.opt_facebook_checkins);
		// The checkins box is saved in the server's user data under the active session's token.
		assertEquals("Y", MainScreen.server.user(Session.getActiveSession().getAccessToken()).getJSONObject("userdata").getString("share_checkins"));
		open(main, R.id.action_home);
		open(main, R.id.action_configuracao);
		// Reopening the options shows the value saved before.
		assertTrue(((CheckBox) main.findViewById(R.id.opt_facebook_checkins)).isChecked());

		main.findViewById(R.id.opt_button).performClick();
		host.settle();
		assertTrue(host.current() instanceof TerraFutebolTeamSelectorActivity);
	}

	@Test
	public void teamChangeRegistersTheNationalTeamOfTheChosenCountry() throws Exception {
		// The cache is cleared so the selector loads its teams from the server.
		CacheOfTeams.getInstance().clear();
		MainScreen.start(host, MainScreen.data("Outro"), "GUEST", "1101");
		String reg = GcmUtilities.getRegistrationId(host.app);

		changeTeam(0, "Palmeiras");
		// Each team change replaces the whole topic set with the topics of the chosen team and of
		// the id paired with it: 1102 with 1000 for country 0, and 2104 with 2000 for country 1.
		assertEquals(teamTopics("1102", "1000"), MainScreen.server.pushTopics(reg));
		changeTeam(1, "Sevilla");
		assertEquals(teamTopics("2104", "2000"), MainScreen.server.pushTopics(reg));
	}

	@Test
	public void teamsLoadAgainWhenTheSelectorIsLeftWhileLoadingAndComesBack() throws Exception {
		MainScreen.start(host, MainScreen.data("Outro"), "GUEST", "1101");
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Background tasks are collected instead of run, so the selector's team load waits in the
		// list.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		ActivityController<TerraFutebolTeamSelectorActivity> c = selector();

		// The selector is paused, stopped, restarted and resumed while its load is still queued.
		c.pause().stop().restart().resume();
		// Queued tasks run in order, with a settle after each one, including any task the restart
		// queued.
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			host.settle();
		}
		assertEquals(View.GONE, c.get().findViewById(R.id.loading_times).getVisibility());
		// After the restart the loading view is hidden and the team gallery holds two teams.
		assertEquals(2, ((Gallery) c.get().findViewById(R.id.times)).getAdapter().getCount());
	}

	@Test
	public void aCountrysLoadOvertakenByTheNextLeavesTheShownTeamsToTheClick() throws Exception {
		CacheOfTeams.getInstance().clear();
		MainScreen.start(host, MainScreen.data("Outro"), "GUEST", "1101");
		Activity selector = selector().get();
		Gallery countries = (Gallery) selector.findViewById(R.id.countries), times = (Gallery) selector.findViewById(R.id.times);
		// Waits until the first country's teams are shown before switching executors.
		idleUntil(() -> times.getAdapter() != null);

		// tasks run side by side, as on the oldest systems the app runs on (before Android 3.0)
		List<Thread> workers = new ArrayList<Thread>();
		// From here each task gets its own thread, so loads can overlap.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			Thread t = new Thread(r);
			workers.add(t);
			t.start();
		});
		// While this lock is held the selection goes to country 1 and back to 0. The worker for
		// country 1 is seen inside getTeamList first, so its result comes in after country 0's
		// teams are already shown.
		synchronized (MainScreen.server) {
			countries.setSelection(1);
			// Spain's teams wait for the server while the user goes back to Brazil's
			idleUntil(() -> workers.stream().anyMatch(t -> Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getMethodName().equals("getTeamList"))));
			countries.setSelection(0);
			idleUntil(() -> times.getVisibility() == View.VISIBLE);
		}
		// Joining every worker and idling once more lets both loads and their posted results
		// finish.
		for (Thread t : workers) {
			t.join();
		}
		idleUntil(() -> true);

		// The click must pick the first team of country 0, the list on screen, not one from the
		// overtaken load.
		times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
		assertEquals("Corinthians", ((TerraFutebolApplication) host.app).myTeams[0].team_name);
	}

	/** The options' team selector, led here apart from the host. */
	private static ActivityController<TerraFutebolTeamSelectorActivity> selector() {
		// Built directly with the CHANGE_TEAM extra rather than launched through the host.
		return Robolectric.buildActivity(TerraFutebolTeamSelectorActivity.class, new Intent().putExtra("br.com.lanbelix.futebol.CHANGE_TEAM", true)).setup();
	}

	/** Idles the main looper (only) until the condition holds. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for at most 10 seconds and returns without failing on timeout, leaving
		// the check to the assertions that follow. The final idle runs whatever was posted after
		// the condition became true.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Options' "Trocar time": the country at that place of the selector, then the named team. */
	private void changeTeam(int country, String name) throws Exception {
		TerraFutebolMainActivity main = (TerraFutebolMainActivity) host.current();
		open(main, R.id.action_configuracao);
		main.findViewById(R.id.opt_button).performClick();
		host.settle();
		Activity selector = host.current();
		((Gallery) selector.findViewById(R.id.countries)).setSelection(country);
		Gallery times = (Gallery) selector.findViewById(R.id.times);
		// An array so the lambda can write the index; if several teams share the name, the last
		// match wins.
		int[] at = { -1 };
		// Keeps waiting until the chosen country's teams include the named one.
		ReturningGuest.until(host, () -> {
			for (int i = 0; times.getAdapter() != null && i < times.getAdapter().getCount(); i++) {
				at[0] = name.equals(((Team) times.getAdapter().getItem(i)).team_name) ? i : at[0];
			}
			return at[0] >= 0;
		});
		times.performItemClick(times.getAdapter().getView(at[0], null, times), at[0], at[0]);
		host.settle();
	}

	private static Set<String> teamTopics(String... ids) {
		Set<String> t = new TreeSet<String>();
		for (String id : ids) {
			// Five topics per id, merged into one sorted set that is compared by equals, so order
			// never matters.
			t.addAll(topics("NOTIF_GOL_" + id, "NOTIF_CHANGE_TIME_2_" + id, "NOTIF_CHANGE_TIME_8_" + id, "NOTIF_CARD_RED_" + id, "NOTIF_CARD_YELLOW_" + id));
		}
		return t;
	}

	private void open(TerraFutebolMainActivity main, int entry) {
		main.showMenu();
		main.findViewById(entry).performClick();
		host.settle();
	}

	private void tap(TerraFutebolMainActivity main, int box) {
		main.findViewById(box).performClick();
		host.settle();
	}

	private static Object content(TerraFutebolMainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * The same preferences file the app reads its stored settings from.
	 */
	private SharedPreferences prefs() {
		return host.app.getSharedPreferences("followyourteam.terra", 0);
	}

	/**
	 * With no names it gives an empty set, which is what the test with every switch off expects.
	 */
	private static Set<String> topics(String... names) {
		return new TreeSet<String>(Arrays.asList(names));
	}
}
