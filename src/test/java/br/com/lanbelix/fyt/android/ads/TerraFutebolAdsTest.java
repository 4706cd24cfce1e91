/*
 * Serves eight feed articles and a config from a temp folder, stores a returning guest's
 * preferences and launches the app from the launcher. It expects the prefetch screen's content
 * view to hold a visible ad. In the main list's adapter it expects the sixth row's banner to stay
 * gone until the main looper runs, then to show, while the fifth row and the sixth row's view
 * reused for the seventh carry none. With no active network, a newly built banner is expected to
 * stay gone.
 */
package br.com.lanbelix.fyt.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import br.com.lanbelix.fyt.android.AppHost;
import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolMainActivity;
import br.com.lanbelix.fyt.android.TerraFutebolPrefetchInfosActivity;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class TerraFutebolAdsTest {

	/**
	 * Gives the one child of the row's adplace container, or null when the container is not
	 * visible or holds zero or several children, so null reads as "this row has no ad".
	 */
	private static View ad(View row) {
		ViewGroup place = (ViewGroup) row.findViewById(R.id.adplace);
		return place.getVisibility() == View.VISIBLE && place.getChildCount() == 1 ? place.getChildAt(0) : null;
	}

	@Test
	public void bannerShowsOnThePrefetchScreenAndEveryFifthFeedRowHiddenUntilLoaded() throws Exception {
		// Both files go into a fresh temp folder, which the server then answers from.
		File data = Files.createTempDirectory("ads").toFile();
		StringBuilder feed = new StringBuilder("[");
		// Eight articles a1..a8 with "ago" 1..8; the comma goes before every item but the first,
		// giving [{"id":"a1",...},{"id":"a2",...},...].
		for (int i = 1; i <= 8; i++) {
			feed.append(i > 1 ? "," : "").append("{\"id\":\"a" + i + "\",\"type\":\"ARTICLE\",\"ago\":" + i + ",\"content\":{\"headline\":\"N" + i + "\"}}");
		}
		Files.write(new File(data, "feed.json").toPath(), feed.append("]").toString().getBytes("UTF-8"));
		Files.write(new File(data, "config.json").toPath(), "{\"version\":3,\"style\":\"TerraFutebol\"}".getBytes("UTF-8"));
		ReplacementServer.start(data);
		AppHost host = new AppHost();
		// a guest without a team, as an earlier start stored it
		host.app.getSharedPreferences("followyourteam.terra", 0).edit()
				.putBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", false)
				.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", "GUEST")
				.putString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "N")
				.putString("br.com.lanbelix.futebol.USER.TEAM.ID", "-1").commit();
		// Runs the application's onCreate after the preferences are committed, so this start reads
		// them.
		host.app.onCreate();

		host.launch(host.launcherIntent());

		// The second activity the host recorded is expected to be the prefetch screen, shown
		// before the main one.
		Activity prefetch = host.activities.get(1);
		assertTrue(prefetch instanceof TerraFutebolPrefetchInfosActivity);
		assertEquals(View.VISIBLE, ad(prefetch.findViewById(android.R.id.content)).getVisibility());

		TerraFutebolMainActivity main = (TerraFutebolMainActivity) host.current();
		ListFragment list = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListAdapter rows = list.getListAdapter();
		assertEquals(8, rows.getCount());
		// Position 5 is the sixth article; a null convert view makes the adapter build a new row.
		View sixth = rows.getView(5, null, list.getListView());
		AdView banner = (AdView) ad(sixth);
		assertEquals(View.GONE, banner.getVisibility());
		// Only after the main looper's pending tasks run does the banner's load finish and the
		// banner turn visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(null, ad(rows.getView(4, null, list.getListView())));
		// the sixth row's view, reused for the seventh, has no banner
		assertEquals(null, ad(rows.getView(6, sixth, list.getListView())));

		// an ad that fails to load stays hidden
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A new sixth row is built with the network gone, so its banner's load fails and it stays
		// GONE after the looper idles.
		banner = (AdView) ad(rows.getView(5, null, list.getListView()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
	}
}
