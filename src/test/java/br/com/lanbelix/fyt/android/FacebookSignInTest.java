/*
 * Robolectric tests of the Facebook sign-in paths: a first start through the country and login
 * screens, later starts from stored preferences, a team change, token recovery in the prefetch
 * screen, and logout and sign-in from the options. Each test writes a user properties file and
 * puts its path in the facebook.user system property. It then starts a ReplacementServer over a
 * StartData folder and drives the screens through an AppHost. Each test checks application fields,
 * preferences, server records and requests, and log lines. Setup first clears process-wide state,
 * because static state survives between tests. After preferences are edited, calling app.onCreate
 * makes the app read them as it would on a new start.
 */
package br.com.lanbelix.fyt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.model.CacheOfTeams;

import com.facebook.Session;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

	/**
	 * Access token written to the user file; the records built by maria carry the same value, so
	 * server.user(TOKEN) finds this user.
	 */
	private static final String TOKEN = "token-maria";
	/**
	 * Left without its closing brace, so each test appends either "}" or an errors object followed
	 * by the brace.
	 */
	private static final String CONFIG = "{\"version\":3,\"style\":\"TerraFutebol\"";
	/**
	 * The Robolectric application, fetched again in setup for each test.
	 */
	private TerraFutebolApplication app;

	/** The stand-in signs in as this test's own user; a start here is a new process. */
	@Before
	public void signInAsMaria() throws Exception {
		// Reuses FirstStartTest's setup to empty the team cache and drop the active Session before
		// anything starts.
		new FirstStartTest().forgetProcessState();
		// Each test gets a fresh temp file, so no user data carries over from another test.
		File user = Files.createTempFile("facebook-user", ".properties").toFile();
		Files.write(user.toPath(), ("id=555\nname=Maria Souza\nfirst_name=Maria\nusername=maria.souza\naccess_token=" + TOKEN + "\n").getBytes("UTF-8"));
		// Set before the app runs; forgetUser clears it after each test because system properties
		// are shared by the whole JVM.
		System.setProperty("facebook.user", user.getPath());
		app = (TerraFutebolApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void forgetUser() {
		System.clearProperty("facebook.user");
	}

	@Test
	public void firstFacebookStartRegistersTheUserAndOpensTheMainScreen() throws Exception {
		// The null users argument means the server has no record for this user, so signing in must
		// register one.
		ReplacementServer server = ReplacementServer.start(StartData.folder(CONFIG + "}", StartData.teams(), null));
		AppHost host = new AppHost();
		host.launch(host.launcherIntent());
		((Gallery) host.current().findViewById(R.id.countries)).setSelection(0);
		host.settle();
		host.current().findViewById(R.id.continue_btn).performClick();
		host.settle();
		host.current().findViewById(R.id.login_facebook).performClick();
		host.settle();

		// count uses isInstance, so exactly one main screen means it was not opened twice.
		assertEquals(1, count(host.activities, TerraFutebolMainActivity.class));
		Activity main = host.current();
		assertTrue(main instanceof TerraFutebolMainActivity);
		assertEquals("FB", app.fytUserType);
		// Registration must have stored a userdata record under the token, with these defaults.
		JSONObject data = server.user(TOKEN).getJSONObject("userdata");
		assertEquals("4000", data.getString("team_id"));
		assertEquals("Y", data.getString("notification_start_and_goals"));
		assertEquals("N", data.getString("share_checkins"));
		// The feed story is checked by prefix in the com.facebook log, not through a server
		// request.
		assertTrue(logged("POST me/feed (not sent) message=Agora Maria Souza faz parte da torcida do Selección Argentina"));
		assertEquals("Maria", ((TextView) main.findViewById(R.id.facebook_name)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.perfil).getVisibility());
	}

	@Test
	public void aFirstStartWithTheFacebookTypeReadFromThePreferencesFilePublishesTheStory() throws Exception {
		ReplacementServer.start(StartData.folder(CONFIG + "}", StartData.teams(), null));
		// a string read back from the file is not the literal the app compares with
		app.getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE).edit()
				.putString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "N").putString("FYT.COUNTRY.CODE", "BR")
				.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", new String("FB")).commit();
		// Re-reads the preferences just written, as a fresh start would; without it the app keeps
		// the values it read at setup.
		app.onCreate();
		AppHost host = new AppHost();
		// Starts at the prefetch screen directly, skipping the launcher.
		host.launch(new Intent(app, TerraFutebolPrefetchInfosActivity.class));

		assertTrue(host.current() instanceof TerraFutebolMainActivity);
		// A shorter prefix than in the first test, so the team name is not checked here.
		assertTrue(logged("POST me/feed (not sent) message=Agora Maria Souza faz parte da torcida do"));
	}

	@Test
	public void aKnownUsersFlagsAndTeamComeFromTheServerAndATeamChangeIsStored() throws Exception {
		// The server knows the user with team 1101, which matches the preferences stored next.
		ReplacementServer server = ReplacementServer.start(StartData.folder(CONFIG + "}", StartData.teams(), maria("1101")));
		storeFacebookUser("1101");
		AppHost host = new AppHost();
		host.launch(host.launcherIntent());

		assertTrue(host.current() instanceof TerraFutebolMainActivity);
		assertEquals("Corinthians", app.get_team_selected().team_name);
		// Asserted against the N, N, Y values of the userdata built by maria, since none of these
		// flags are in the stored preferences.
		assertEquals("N", app.appConfig.notification_start);
		assertEquals("N", app.appConfig.facebook_comments);
		assertEquals("Y", app.appConfig.notification_events);
		assertTrue(server.requests().contains("POST teams.example/cengine/sigomeutime/getteamdata country_code=BR&team_id=1101"));

		// A team change in the team selector is stored on the server (changeuserteam)...
		host.launch(new Intent(app, TerraFutebolTeamSelectorActivity.class).putExtra("br.com.lanbelix.futebol.CHANGE_TEAM", true));
		Gallery times = (Gallery) host.current().findViewById(R.id.times);
		// Position 1 with id 1 picks the second team, which the asserts show has id 1102.
		times.performItemClick(times.getAdapter().getView(1, null, times), 1, 1);
		host.settle();
		assertTrue(host.current() instanceof TerraFutebolMainActivity);
		assertEquals("Palmeiras", app.get_team_selected().team_name);
		// The change must reach the server's record, not only the app.
		assertEquals("1102", server.user(TOKEN).getJSONObject("userdata").getString("team_id"));

		// ...and read back on the next start.
		app.onCreate();
		host.launch(host.launcherIntent());
		assertTrue(host.current() instanceof TerraFutebolMainActivity);
		assertTrue(server.requests().contains("POST teams.example/cengine/sigomeutime/getteamdata country_code=BR&team_id=1102"));
	}

	@Test
	public void detailScreensShowTheSignedInUserOutsideTheCopaStyles() throws Exception {
		ReplacementServer.start(StartData.folder("{\"version\":3,\"style\":\"Outro\"}", StartData.teams(), maria("1101")));
		storeFacebookUser("1101");
		AppHost host = new AppHost();
		host.launch(host.launcherIntent());

		// host.launch returns the started activity, so the detail screen is inspected directly.
		Activity detail = host.launch(new Intent(app, TerraFutebolWebDetailActivity.class).putExtra("name", "brasil").putExtra("service", "team"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.topbar_fb_avatar).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.topbar_fb_name).getVisibility());
		assertEquals("Maria", ((TextView) detail.findViewById(R.id.topbar_fb_name)).getText().toString());
	}

	@Test
	public void anInvalidTokenAnswerMakesPrefetchReconnectOnce() throws Exception {
		String invalid = "{\"code\":1,\"message\":\"AccessToken invalido\"}";
		// getuserdata gets one invalid-token answer queued; maria("") leaves team_id empty.
		ReplacementServer server = ReplacementServer.start(StartData.folder(CONFIG + ",\"errors\":{\"getuserdata\":[" + invalid + "]}}",
				StartData.teams(), maria("")));
		// "-1" stores no team.
		storeFacebookUser("-1");
		AppHost host = startWithRemovedToken();
		assertTrue(host.current() instanceof TerraFutebolMainActivity);
		// The first invalid answer is recovered without any toast.
		assertEquals(0, ShadowToast.shownToastCount());
		// Two getuserdata requests: the rejected one and the one made after reconnecting.
		assertEquals(2, userDataRequests(server));
		// The reconnect leaves an opened session active.
		assertTrue(Session.getActiveSession().isOpened());

		// Invalid again after the reconnect: the error is shown and the screen closes.
		server.load(StartData.folder(CONFIG + ",\"errors\":{\"getuserdata\":[" + invalid + "," + invalid + "]}}", StartData.teams(), maria("")));
		host = startWithRemovedToken();
		// This start stays on the prefetch screen instead of reaching the main screen.
		assertTrue(host.current() instanceof TerraFutebolPrefetchInfosActivity);
		assertTrue(ShadowToast.showedToast("AccessToken invalido"));
		// Expected to match the first phase: one request before the single reconnect and one
		// after, with no further retry.
		assertEquals(2, userDataRequests(server));
	}

	/** A start while the active session's token was removed (the SDK's ACCESS_TOKEN_REMOVED). */
	private AppHost startWithRemovedToken() {
		// Opening and then clearing leaves a closed session with no token; only then is it made
		// the active one.
		Session removed = new Session(app);
		removed.openForRead(null);
		removed.closeAndClearTokenInformation();
		Session.setActiveSession(removed);
		AppHost host = new AppHost();
		// Each call builds a new host and starts from the launcher.
		host.launch(host.launcherIntent());
		return host;
	}

	/**
	 * Counts requests whose text contains /getuserdata followed by a space, so other paths that
	 * merely begin with that name are not counted.
	 */
	private static int userDataRequests(ReplacementServer server) {
		int n = 0;
		for (String r : server.requests()) {
			n += r.contains("/getuserdata ") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void logoutMakesAGuestAndSignInFromOptionsMakesAFacebookUserAgain() throws Exception {
		// The other menu style: its top bar shows the user, its options offer logout and sign-in.
		ReplacementServer.start(StartData.folder("{\"version\":3,\"style\":\"TerraLatam\"}", StartData.teams(), maria("1101")));
		storeFacebookUser("1101");
		AppHost host = new AppHost();
		host.launch(host.launcherIntent());
		// Kept across the logout and the sign-in below, which both change this same screen in
		// place.
		FragmentActivity main = (FragmentActivity) host.current();
		assertEquals("Maria", ((TextView) main.findViewById(R.id.topbar_facebook_name)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.facebook_avatar).getVisibility());
		assertEquals("Maria", ((TextView) main.findViewById(R.id.facebook_name)).getText().toString());

		// Opens the options; the logout control is then looked up on the same activity.
		main.findViewById(R.id.action_configuracao).performClick();
		host.settle();
		main.findViewById(R.id.logout).performClick();
		host.settle();
		// Logout must make the user a guest in the app field and in the preferences, and must
		// close the Session.
		assertEquals("GUEST", app.fytUserType);
		assertEquals("GUEST", app.getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE).getString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", null));
		assertFalse(Session.getActiveSession().isOpened());
		assertEquals(View.GONE, main.findViewById(R.id.perfil).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.topbar_facebook_name).getVisibility());

		// dialog_ok starts the sign-in again; afterwards the login-info screen is expected to have
		// run and to be finishing.
		main.findViewById(R.id.dialog_ok).performClick();
		host.settle();
		assertNotNull(findFinished(host, TerraFutbolLoginInfoActivity.class));
		assertEquals("FB", app.fytUserType);
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.perfil).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.topbar_facebook_name).getVisibility());
	}

	/** The server's record of this test's user, with a team_id. */
	private static String maria(String team) {
		// A JSON array holding one record with the token, a Facebook profile and userdata; team is
		// inserted as given, so "" yields an empty team_id.
		return "[{\"token\":\"" + TOKEN + "\",\"fbresponse\":{\"id\":\"555\",\"first_name\":\"Maria\",\"last_name\":\"Souza\",\"name\":\"Maria Souza\","
				+ "\"locale\":\"pt_BR\",\"gender\":\"female\",\"updated_time\":\"2014-05-01T12:00:00+0000\",\"link\":\"http://www.facebook.example/maria\","
				+ "\"timezone\":\"-3\",\"username\":\"maria.souza\"},\"userdata\":{\"share_checkins\":\"N\",\"share_comments\":\"N\","
				+ "\"share_news_and_videos\":\"N\",\"notification_name_comment\":\"Y\",\"notification_vibrate_device\":\"Y\",\"notification_beep\":\"Y\","
				+ "\"notification_start_and_goals\":\"N\",\"notification_other_events\":\"Y\",\"social_id\":\"555\",\"team_id\":\"" + team
				+ "\",\"checkins_count\":0}}]";
	}

	/** The choices a former start of a Facebook user in Brazil left (team "-1": none). */
	private void storeFacebookUser(String team) {
		// The first-start flag is false so the selectors are skipped; app.onCreate then reads
		// these values.
		app.getSharedPreferences("followyourteam.terra", Context.MODE_PRIVATE).edit()
				.putString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "N")
				.putBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", false)
				.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", "FB")
				.putString("FYT.COUNTRY.CODE", "BR").putString("br.com.lanbelix.futebol.USER.TEAM.ID", team)
				.putInt("br.com.lanbelix.futebol.TEAM_SELECTED", 0).commit();
		app.onCreate();
	}

	/**
	 * isInstance also counts subclasses of type.
	 */
	private static int count(List<Activity> activities, Class<?> type) {
		int n = 0;
		for (Activity a : activities) {
			n += type.isInstance(a) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Returns the first finishing activity of type, or null if there is none.
	 */
	private static Activity findFinished(AppHost host, Class<?> type) {
		for (Activity a : host.activities) {
			if (type.isInstance(a) && a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	private static boolean logged(String start) {
		// Only the com.facebook tag is searched, and a match is by prefix, so callers may pass a
		// shortened message.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("com.facebook")) {
			if (l.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}
}
