/*
 * Robolectric tests of first and later guest starts. They cover which screen the server's style
 * leads to, how the chosen country and team are stored and reused, and how the prefetch screen
 * closes when team data is missing or the server answers an error. Each test starts a
 * ReplacementServer over a data folder and drives the screens through an AppHost. Each then checks
 * the current activity, application fields, preferences and the requests the server saw.
 * forgetProcessState runs before each test and is also called by FacebookSignInTest, because
 * static state outlives a test within one class loader.
 */
package br.com.lanbelix.fyt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Gallery;

import br.com.lanbelix.fyt.android.model.CacheOfTeams;

import com.facebook.Session;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	/**
	 * A config with no errors; its style decides which screen follows the first start.
	 */
	private static final String TERRA_FUTEBOL = "{\"version\":3,\"style\":\"TerraFutebol\"}";

	/** Static state outlives a test (one class loader): a start here is a new process. */
	@Before
	public void forgetProcessState() throws Exception {
		// The team cache is a singleton, so without this, teams loaded in an earlier test would be
		// reused.
		CacheOfTeams.getInstance().clear();
		// Drops any Facebook session an earlier test opened.
		Session.setActiveSession(null);
	}

	@Test
	public void firstStartReachesCountrySelectorInTheServersStyle() throws Exception {
		// The folder holds only config.json, with no teams, and that is enough to reach the
		// country selector.
		File data = Files.createTempDirectory("data").toFile();
		Files.write(new File(data, "config.json").toPath(), TERRA_FUTEBOL.getBytes("UTF-8"));
		ReplacementServer.start(data);
		AppHost host = new AppHost();

		host.launch(host.launcherIntent());

		Activity screen = host.current();
		assertTrue(screen instanceof TerraFutebolCountrySelectoryActitivy);
		// This style offers 8 countries.
		assertEquals(8, ((Gallery) screen.findViewById(R.id.countries)).getAdapter().getCount());
		// The style from the server's config is kept in appConfig.
		assertEquals("TerraFutebol", ((TerraFutebolApplication) host.app).appConfig.version.style);
	}

	@Test
	public void firstStartAsGuestReachesTheMainScreenWithTheChosenCountry() throws Exception {
		ReplacementServer.start(StartData.folder(TERRA_FUTEBOL, StartData.teams(), null));
		AppHost host = new AppHost();
		host.launch(host.launcherIntent());

		((Gallery) host.current().findViewById(R.id.countries)).setSelection(0);
		host.settle();
		host.current().findViewById(R.id.continue_btn).performClick();
		host.settle();
		assertTrue(host.current() instanceof TerraFutebolLoginActivity);
		host.current().findViewById(R.id.login_guest).performClick();
		host.settle();

		TerraFutebolApplication app = (TerraFutebolApplication) host.app;
		assertTrue(host.current() instanceof TerraFutebolMainActivity);
		assertEquals("ar", app.getCountryCode());
		assertEquals("GUEST", app.fytUserType);
		// A guest has no team of their own: "-1".
		assertEquals("-1", app.userteamId);
		assertEquals("Argentina", app.get_team_selected().team_name);
		SharedPreferences prefs = app.getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE);
		assertEquals("AR", prefs.getString("FYT.COUNTRY.CODE", null));
		// The default is true, so reading false proves the flag was written.
		assertFalse(prefs.getBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", true));
		assertTrue(prefs.getString("br.com.lanbelix.futebol.APP.VERSION", "").contains("TerraFutebol"));
		// A non-empty registration id must be available after the first start.
		assertFalse(GcmUtilities.getRegistrationId(app).isEmpty());
	}

	@Test
	public void eachStyleRoutesTheFirstStart() throws Exception {
		// TerraNaCopa: Continue on Brazil goes to the chooser, not to the team selector.
		ReplacementServer.start(StartData.folder("{\"version\":3,\"style\":\"TerraNaCopa\"}", StartData.teams(), null));
		AppHost host = new AppHost();
		host.launch(host.launcherIntent());
		assertTrue(host.current() instanceof TerraFutebolCountrySelectoryActitivy);
		// Continue is clicked without moving the gallery, so its default selection is used.
		host.current().findViewById(R.id.continue_btn).performClick();
		host.settle();
		assertTrue(host.current() instanceof TerraFutebolLoginActivity);

		// Any other style: the splash opens the team selector with its three countries.
		ReplacementServer.start(StartData.folder("{\"version\":4,\"style\":\"TerraLatam\"}", StartData.teams(), null));
		host = new AppHost();
		host.launch(host.launcherIntent());
		Activity selector = host.current();
		assertTrue(selector instanceof TerraFutebolTeamSelectorActivity);
		// In this style the selector shows three countries and two teams.
		assertEquals(3, ((Gallery) selector.findViewById(R.id.countries)).getAdapter().getCount());
		assertEquals(2, ((Gallery) selector.findViewById(R.id.times)).getAdapter().getCount());
	}

	@Test
	public void thePickedTeamIsKeptAndALaterStartLoadsIt() throws Exception {
		ReplacementServer server = ReplacementServer.start(StartData.folder(TERRA_FUTEBOL, StartData.teams(), null));
		AppHost host = new AppHost();
		host.launch(host.launcherIntent());
		// Continue on the default country leads to the team selector in this style; the later
		// requests show that country is BR.
		host.current().findViewById(R.id.continue_btn).performClick();
		host.settle();

		Activity selector = host.current();
		Gallery times = (Gallery) selector.findViewById(R.id.times);
		assertTrue(selector instanceof TerraFutebolTeamSelectorActivity);
		assertEquals(2, times.getAdapter().getCount());
		// Position 1 with id 1 picks the second team, which the asserts show has id 1102.
		times.performItemClick(times.getAdapter().getView(1, null, times), 1, 1);
		host.settle();

		TerraFutebolApplication app = (TerraFutebolApplication) host.app;
		// The top bar takes the chosen team's color.
		assertMainScreenOf(host, "Palmeiras", "#006437");
		assertEquals("1102", app.getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE).getString("br.com.lanbelix.futebol.USER.TEAM.ID", null));
		assertTrue(server.requests().contains("POST teams.example/cengine/sigomeutime/getteamdata country_code=BR&team_id=1102"));

		// A later start of the process: the stored choices skip the selectors.
		server.load(StartData.folder(TERRA_FUTEBOL, StartData.teams(), null));
		// Re-reads the stored choices as a new process would.
		app.onCreate();
		// Counts the activities from the earlier launches, so only this launch's activities are
		// measured.
		int before = host.activities.size();
		host.launch(host.launcherIntent());
		assertMainScreenOf(host, "Palmeiras", "#006437");
		// Exactly three new activities: the launched one, then at before + 1 the prefetch screen,
		// then the main screen, which is current.
		assertEquals(3, host.activities.size() - before);
		assertTrue(host.activities.get(before + 1) instanceof TerraFutebolPrefetchInfosActivity);
		assertTrue(server.requests().contains("POST teams.example/cengine/sigomeutime/getteamdata country_code=BR&team_id=1102"));
	}

	@Test
	public void aMissingStoredTeamOrAServerErrorClosesThePrefetch() throws Exception {
		TerraFutebolApplication app = (TerraFutebolApplication) RuntimeEnvironment.getApplication();
		// Stored choices of an earlier guest start with team 1102, which app.onCreate reads.
		app.getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE).edit()
				.putString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "N")
				.putBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", false)
				.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", "GUEST")
				.putString("FYT.COUNTRY.CODE", "BR").putString("br.com.lanbelix.futebol.USER.TEAM.ID", "1102")
				.putInt("br.com.lanbelix.futebol.TEAM_SELECTED", 0).commit();
		app.onCreate();

		// The server no longer knows the team: an empty list.
		ReplacementServer.start(StartData.folder(TERRA_FUTEBOL, "[]", null));
		AppHost host = new AppHost();
		host.launch(host.launcherIntent());
		// Expects one toast and a close after 2000 ms.
		assertPrefetchCloses(host, 2000, app.getString(R.string.alert_terra_server_fails));

		// The server answers an error (request 1000): both toasts, then the close.
		ReplacementServer.start(StartData.folder("{\"version\":3,\"style\":\"TerraFutebol\",\"errors\":{\"getteamdata\":{\"code\":500,\"message\":\"Erro interno\"}}}", "[]", null));
		// Clears the first phase's toasts, so the count in assertPrefetchCloses covers only this
		// phase.
		ShadowToast.reset();
		host = new AppHost();
		host.launch(host.launcherIntent());
		// Expects both the generic alert and the server's message, and a close after 4000 ms.
		assertPrefetchCloses(host, 4000, app.getString(R.string.alert_terra_server_fails), "Erro interno");
	}

	private static void assertMainScreenOf(AppHost host, String team, String color) {
		Activity main = host.current();
		assertTrue(main instanceof TerraFutebolMainActivity);
		assertEquals(team, ((TerraFutebolApplication) host.app).get_team_selected().team_name);
		// The background color is read from the parent of the title inside the top bar fragment.
		View topbar = (View) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.topbar_fragment).getView()
				.findViewById(R.id.topbar_title).getParent();
		// For example, "#006437" parses to the color expected for the second team's top bar.
		assertEquals(Color.parseColor(color), ((ColorDrawable) topbar.getBackground()).getColor());
	}

	/**
	 * Checks that the prefetch screen is current and showed exactly these toasts, then that it
	 * closes after exactly delay ms.
	 */
	private static void assertPrefetchCloses(AppHost host, long delay, String... toasts) {
		Activity prefetch = host.current();
		assertTrue(prefetch instanceof TerraFutebolPrefetchInfosActivity);
		for (String t : toasts) {
			assertTrue(t, ShadowToast.showedToast(t));
		}
		// The count is checked exactly, so no other toast may have appeared.
		assertEquals(toasts.length, ShadowToast.shownToastCount());
		// Advances the main looper to one ms short of the delay; with delay 2000 it idles 1999 ms,
		// and the screen must still be open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 1));
		assertFalse(prefetch.isFinishing());
		// The last millisecond must trigger the close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		// settle lets the host process the finish before current is checked.
		host.settle();
		assertTrue(prefetch.isFinishing());
		// Once the prefetch screen closes, no activity is left as current.
		assertNull(host.current());
	}
}
