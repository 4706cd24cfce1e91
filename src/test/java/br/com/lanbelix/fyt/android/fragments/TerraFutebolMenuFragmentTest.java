/*
 * Drives the main screen's sliding menu fragment. Each test starts the main activity through
 * MainScreen.start with a server style, an access type and a team id. It then opens the menu,
 * clicks entries, and checks the fragment in content_frame, the top bar, the selected team, and
 * the requests or outside intents that resulted. The seen cursor makes feedAsked look only at
 * requests logged since its previous call.
 */
package br.com.lanbelix.fyt.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.lanbelix.fyt.android.AppHost;
import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolMainActivity;
import br.com.lanbelix.fyt.android.TerraFutebolWebDetailActivity;
import br.com.lanbelix.fyt.android.ui.TFButton;
import stubserver.ReplacementServer;

import com.facebook.Session;

@RunWith(RobolectricTestRunner.class)
public class TerraFutebolMenuFragmentTest {

	private final AppHost host = new AppHost();
	/**
	 * Index into MainScreen.server.requests() up to which feedAsked has already looked; it starts
	 * at 0 for each test instance.
	 */
	private int seen;

	@Test
	public void menuEntryReplacesContentWithItsSection() throws Exception {
		// A team id of "-1" starts the guest without a team.
		TerraFutebolMainActivity main = MainScreen.start(host, MainScreen.data("TerraNaCopa"), "GUEST", "-1");
		// The top bar is the logo's parent, and its first child is the control that opens the
		// menu.
		ViewGroup topbar = (ViewGroup) main.findViewById(R.id.topbar_logo).getParent();

		topbar.getChildAt(0).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		click(main, R.id.action_copa_sedes);

		assertTrue(content(main) instanceof TerraFutebolSedesFragment);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertEquals("Sedes", ((TextView) topbar.findViewById(R.id.topbar_title)).getText().toString());
		assertEquals(View.GONE, commentArea(main));
		// The entry of the section now shown has no click listener, while the other entries keep
		// theirs.
		assertFalse(main.findViewById(R.id.action_copa_sedes).hasOnClickListeners());
		assertTrue(main.findViewById(R.id.action_copa_home).hasOnClickListeners());

		click(main, R.id.action_copa_comment);
		assertTrue(content(main) instanceof TerraFutebolFeedListFragment);
		assertEquals(View.VISIBLE, commentArea(main));
		// Going home brings back the logo and hides the section title.
		click(main, R.id.action_copa_home);
		assertEquals(View.VISIBLE, topbar.findViewById(R.id.topbar_logo).getVisibility());
		assertEquals(View.GONE, topbar.findViewById(R.id.topbar_title).getVisibility());
	}

	@Test
	public void profileArrivingAfterTheCopaMenuLeftIsDropped() throws Exception {
		TerraFutebolMainActivity main = MainScreen.start(host, MainScreen.data("TerraNaCopa"), "FB", "-1");
		// An active session opened for read lets Refresh ask for the profile.
		Session session = new Session(host.app);
		session.openForRead(null);
		Session.setActiveSession(session);
		TerraFutebolMenuFragment menu = (TerraFutebolMenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		TextView name = (TextView) menu.getView().findViewById(R.id.facebook_name);

		// Refresh is started and the menu is removed before any settle, so the profile result
		// arrives after the fragment has gone.
		menu.Refresh();
		main.getSupportFragmentManager().beginTransaction().remove(menu).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		host.settle();

		// name was taken before the removal, so this reads the detached view after the settle has
		// finished.
		assertEquals("João", name.getText().toString());
	}

	@Test
	public void styleOfTheServerPicksTheMenuLayout() throws Exception {
		// The two arrays run in parallel: under style i only entries[i] may exist, which the inner
		// loop checks for every j.
		String[] styles = { "TerraNaCopa", "TerraFutebol", "Outro" };
		int[] entries = { R.id.action_copa_home, R.id.action_team_home, R.id.action_home };
		for (int i = 0; i < styles.length; i++) {
			TerraFutebolMainActivity main = MainScreen.start(host, MainScreen.data(styles[i]), "GUEST", "1101");
			View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
			for (int j = 0; j < entries.length; j++) {
				assertEquals(styles[i], i == j, menu.findViewById(entries[j]) != null);
			}
			// Only the third style, "Outro", has the burger button in the top bar.
			assertEquals(styles[i], i == 2, main.findViewById(R.id.topbar_menuburger) != null);
			// Each main screen is finished and settled before the next style starts.
			main.finish();
			host.settle();
		}
	}

	@Test
	public void teamAndCountrySwitchReloadsContentAndTopBar() throws Exception {
		TerraFutebolMainActivity main = MainScreen.start(host, MainScreen.data("Outro"), "GUEST", "1101");
		TerraFutebolApplication app = (TerraFutebolApplication) host.app;
		assertEquals(0, app.getTeamSelected());
		assertEquals("✓", check(main, R.id.team_1));

		click(main, R.id.team_2);
		assertEquals(1, app.getTeamSelected());
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertEquals("○", check(main, R.id.team_1));
		assertEquals("✓", check(main, R.id.team_2));
		// The burger's text colour follows the selected team: 0xFF009C3B after choosing the second
		// team, and 0xFF000000 again after the first.
		assertEquals(0xFF009C3B, ((TFButton) main.findViewById(R.id.topbar_menuburger)).getCurrentTextColor());
		// The trailing '&' keeps a longer channel such as channel=10001 from matching.
		assertTrue(feedAsked("channel=1000&"));

		click(main, R.id.team_1);
		assertEquals(0, app.getTeamSelected());
		assertEquals(0xFF000000, ((TFButton) main.findViewById(R.id.topbar_menuburger)).getCurrentTextColor());
		assertTrue(feedAsked("channel=1101&"));

		click(main, R.id.app_2);
		// Outside intents collect in host.outside, so the last one is the store link just opened.
		Intent store = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.sonora", store.getDataString());
	}

	@Test
	public void venueAndTeamRowsOpenTheirInfoPage() throws Exception {
		TerraFutebolMainActivity main = MainScreen.start(host, MainScreen.data("TerraNaCopa"), "GUEST", "-1");

		click(main, R.id.action_copa_sedes);
		row(main, 0);
		assertEquals("http://media.example/mobilefeed/sportsapp/host/belo-horizonte/en/", page());

		click(main, R.id.action_copa_teams);
		assertTrue(content(main) instanceof TerraFutebolTeamsFragment);
		row(main, 1);
		assertEquals("http://media.example/mobilefeed/sportsapp/team/arg/en/", page());
	}

	/**
	 * Shows the menu first because the entries sit inside the sliding menu; the settle lets the
	 * resulting transaction and requests finish.
	 */
	private void click(TerraFutebolMainActivity main, int entry) {
		main.showMenu();
		main.findViewById(entry).performClick();
		host.settle();
	}

	private static int commentArea(TerraFutebolMainActivity main) {
		return ((TerraFutebolCommentFragment) main.getSupportFragmentManager().findFragmentById(R.id.comment_area)).root.getVisibility();
	}

	private static Fragment content(TerraFutebolMainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static String check(TerraFutebolMainActivity main, int team) {
		return ((TextView) main.findViewById(team).findViewById(R.id.team_check)).getText().toString();
	}

	/** Whether the last feed request since the previous call asked for this channel. */
	private boolean feedAsked(String channel) {
		List<String> log = MainScreen.server.requests();
		String last = "";
		for (int i = seen; i < log.size(); i++) {
			if (log.get(i).contains("list.ashx")) {
				last = log.get(i);
			}
		}
		seen = log.size();
		return last.contains(channel);
	}

	private void row(TerraFutebolMainActivity main, int position) {
		ListView list = (ListView) content(main).getView().findViewById(R.id.List);
		// Uses the child view at the position and the adapter's id for that position, as a real
		// tap would report them.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		host.settle();
	}

	/**
	 * Reads the URL before finishing the web detail screen, so the main screen is current again
	 * for the next step.
	 */
	private String page() {
		TerraFutebolWebDetailActivity detail = (TerraFutebolWebDetailActivity) host.current();
		String url = shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadedUrl();
		detail.finish();
		host.settle();
		return url;
	}
}
