/*
 * Drives the main screen's feed list fragment in Robolectric against a stub server that serves the
 * JSON files written into a temp directory. setUp writes the config, team, feed and comment files
 * and starts the server. It then stores the preferences of a returning guest and runs the
 * application's onCreate again. Each test launches the main activity and checks two things: the
 * FeedItem ids in the list adapter and the query strings of the server's list.ashx requests. The
 * helpers scroll to the end, pull, or click a row, and each ends with host.settle() so that queued
 * work has finished before anything is asserted.
 */
package br.com.lanbelix.fyt.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.VideoView;

import br.com.lanbelix.fyt.android.AppHost;
import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolCommentDetailActivity;
import br.com.lanbelix.fyt.android.TerraFutebolMainActivity;
import br.com.lanbelix.fyt.android.TerraFutebolMediaActivity;
import br.com.lanbelix.fyt.android.TerraFutebolNewsDetailActivity;
import br.com.lanbelix.fyt.android.model.FeedFilter;
import br.com.lanbelix.fyt.android.model.FeedItem;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class TerraFutebolFeedListFragmentTest {

	/**
	 * Directory the stub server reads its JSON from; tests rewrite a file here and call
	 * server.load(data) to serve the new content.
	 */
	private File data;
	private ReplacementServer server;
	private AppHost host;

	/** Feed items of the team's channel, newest first: a video, then articles and a photo. */
	private static final String FEED = "{'id':'v1','type':'VIDEO','channel':'1101','ago':10,'content':{'sequence':'501','titles':'Gols'}},"
			+ "{'id':'p1','type':'PHOTO','channel':'1101','ago':30,'content':{'id':'71','title':'Treino'}},"
			+ "{'id':'v2','type':'VIDEO','channel':'1101','ago':35,'content':{'sequence':'502','titles':'Treino','mobile_play_url':'http://media.example/video/502.mp4'}},"
			+ items(1, 12) + ",{'id':'x1','type':'ARTICLE','channel':'1102','ago':15,'content':{'headline':'Outro time'}}";

	/**
	 * Builds comma-separated article objects a<from>..a<to> on channel 1101, so the result can be
	 * spliced into FEED with plain commas; from > to gives an empty string.
	 */
	private static String items(int from, int to) {
		StringBuilder b = new StringBuilder();
		for (int i = from; i <= to; i++) {
			// 'ago' is 20 + 20 * i, so a1 is 40 and a12 is 260, all behind v2's 35; the expected
			// newest-first order is therefore FEED's own order.
			b.append(i > from ? "," : "").append("{'id':'a" + i + "','type':'ARTICLE','channel':'1101','ago':" + (20 + 20 * i)
					+ ",'content':{'headline':'Noticia " + i + "'}}");
		}
		return b.toString();
	}

	@Before
	public void setUp() throws Exception {
		data = Files.createTempDirectory("feed").toFile();
		// The BR stage value reappears as stage=live_c in the syndicated article request of the
		// pushed-news test.
		write("config.json", "{'version':3,'style':'TerraFutebol','stages':{'BR':'live_c'}}");
		// The single team's id_channel and object_id show up in the feed query as channel=1101 and
		// annotatio_obj_id.
		write("teams.json", "[{'id_live':'1101','id_musa':'201','id_channel':'1101','team_name':'Corinthians','object_id':'corinthians',"
				+ "'live_abrev':'COR','country_code':'BR','state':'SP','fans_count':'0','primary_color':'#000000','primary_gradient_strong':'#000000',"
				+ "'primary_gradient_weak':'#595959','secondary_color':'#FFFFFF','secondary_gradient_strong':'#BFBFBF','secondary_gradient_weak':'#FFFFFF',"
				+ "'app_desktop_color':'#000000','page_url':'','coat_of_arms_standard_url':'','coat_of_arms_oblique_url':''}]");
		write("feed.json", "[" + FEED + "]");
		// c1 is attached to objectId art-a1 and shows on article a1's detail screen; m1 is
		// attached to the team's object and is the only row on the team wall.
		write("comments.json", "[{'id':'c1','application':'Pubv6','groupPath':'br','objectId':'art-a1','user':'9','fullName':'Ana','text':'Boa','ago':5},"
				+ "{'id':'m1','application':'followyourteam','groupPath':'br','objectId':'corinthians','user':'9','fullName':'Ana','text':'Vai Timao','ago':3}]");
		// Started only after all files exist, so the first requests already see them.
		server = ReplacementServer.start(data);
		host = new AppHost();
		// what an earlier start stored: a guest who follows Corinthians
		host.app.getSharedPreferences("followyourteam.terra", 0).edit()
				.putBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", false)
				.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", "GUEST")
				.putString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "N")
				.putString("br.com.lanbelix.futebol.USER.TEAM.ID", "1101")
				.putInt("br.com.lanbelix.futebol.TEAM_SELECTED", 0).commit();
		// onCreate runs again after the preferences are committed, so the application's startup
		// sees this stored state.
		host.app.onCreate();
	}

	/**
	 * Single quotes become double quotes so the JSON literals above need no escaping; any
	 * apostrophe inside a text would be turned into a quote as well.
	 */
	private void write(String name, String json) throws Exception {
		Files.write(new File(data, name).toPath(), json.replace('\'', '"').getBytes("UTF-8"));
	}

	/**
	 * Fails with a ClassCastException when the current activity is not the main screen, e.g. while
	 * a detail screen is on top, so callers first finish such screens.
	 */
	private TerraFutebolFeedListFragment feed() {
		TerraFutebolMainActivity main = (TerraFutebolMainActivity) host.current();
		return (TerraFutebolFeedListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Adapter entries that are not FeedItem are skipped, so only feed ids are compared.
	 */
	private List<String> rows() {
		List<String> ids = new ArrayList<String>();
		ListView list = feed().getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof FeedItem) {
				ids.add(((FeedItem) o).id);
			}
		}
		return ids;
	}

	/**
	 * Keeps list.ashx requests and drops everything up to and including the first '?', so
	 * assertions compare bare query strings.
	 */
	private List<String> feedRequests() {
		List<String> l = new ArrayList<String>();
		for (String r : server.requests()) {
			if (r.contains("/list.ashx")) {
				l.add(r.substring(r.indexOf('?') + 1));
			}
		}
		return l;
	}

	private PullToRefreshListView ptr() {
		return (PullToRefreshListView) feed().getView().findViewById(R.id.pull_refresh_list);
	}

	/** The list is back at its top, and a finger drags it down and lets go. */
	private void pull() {
		// The pull-to-refresh view only starts a pull when its list is at the top, hence the reset
		// to row 0 and a settle before the gesture.
		feed().getListView().setSelection(0);
		host.settle();
		PullToRefreshListView v = ptr();
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2;
		// The drag goes from y 20 to y 400 in five steps, 20 ms apart, all at the view's
		// horizontal centre.
		int[] ys = { 20, 60, 120, 250, 400 };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, ys[i], 0);
			// Every event is first offered to onInterceptTouchEvent so the view can record the
			// start point and notice the drag. The DOWN reaches onTouchEvent only when it was not
			// intercepted, while every MOVE reaches it.
			if (!v.onInterceptTouchEvent(e) || i > 0) {
				v.onTouchEvent(e);
			}
		}
		// Releasing at y 400 ends the pull and starts the refresh; the settle that follows waits
		// for its request and the list update.
		v.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 400, 0));
		host.settle();
	}

	/** The list is scrolled to its end and comes to rest there. */
	private void scrollToEnd() {
		ListView list = feed().getListView();
		list.setSelection(list.getCount() - 1);
		// Calling onScroll with the last row visible and then the idle state is the pair the
		// pull-to-refresh view uses to detect the end of the list; setSelection alone does not
		// report either.
		ptr().onScroll(list, list.getCount() - 1, 1, list.getCount());
		ptr().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		host.settle();
	}

	/**
	 * Clicks the row with that id at its adapter position, passing a null view and the position as
	 * id. It returns whatever activity is current after settling and throws an AssertionError when
	 * no row has the id.
	 */
	private Activity open(String id) {
		ListView list = feed().getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof FeedItem && ((FeedItem) o).id.equals(id)) {
				list.performItemClick(null, i, i);
				host.settle();
				return host.current();
			}
		}
		throw new AssertionError("no row " + id);
	}

	@Test
	public void firstPageShowsTheTeamsItemsNewestFirst() throws Exception {
		host.launch(host.launcherIntent());

		// The 1102 item x1 is left out, and only ten rows appear because the first page asks
		// count=10; a8 to a12 stay for later pages.
		assertEquals(Arrays.asList("v1", "p1", "v2", "a1", "a2", "a3", "a4", "a5", "a6", "a7"), rows());
		// the first load may be asked again when the main screen's start reaches the fragment first
		assertEquals("country=br&channel=1101&count=10&annotatio_obj_id=corinthians&type=ARTICLE%7CPHOTO%7CVIDEO%7C",
				feedRequests().get(feedRequests().size() - 1));
		// The description of the main screen includes the first row's title.
		assertTrue(AppHost.describe(host.current()).contains("[Gols]"));
	}

	@Test
	public void endOfTheListAppendsOlderItemsAndPullPutsNewerOnTopWithoutDuplicates() throws Exception {
		host.launch(host.launcherIntent());
		// The assertions below read feedRequests().get(0) as the first scroll's request, so they
		// rely on load giving a fresh request log.
		server.load(data);

		// The first scroll asks for five items older than a7 and gets a8 to a12; the second asks
		// from a12 and gets nothing more.
		scrollToEnd();
		scrollToEnd();
		assertEquals(Arrays.asList("v1", "p1", "v2", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9", "a10", "a11", "a12"), rows());
		List<String> asked = feedRequests();
		assertTrue(asked.get(0), asked.get(0).contains("count=5") && asked.get(0).contains("from=a7"));
		assertTrue(asked.get(1), asked.get(1).contains("from=a12"));

		// a newer article arrives; the pull asks for what is newer than the first article (a1),
		// which brings back v1, p1 and v2 as well: they are not listed twice
		write("feed.json", "[{'id':'a0','type':'ARTICLE','channel':'1101','ago':5,'content':{'headline':'Nova'}}," + FEED + "]");
		server.load(data);
		pull();

		assertEquals(Arrays.asList("a0", "v1", "p1", "v2", "a1", "a2"), rows().subList(0, 6));
		// The 15 rows already listed plus a0 give 16; the repeated v1, p1 and v2 are not added
		// again.
		assertEquals(16, rows().size());
		// The load just before the pull reset the log, so the pull's count=-5 request is the only
		// one.
		assertEquals(1, feedRequests().size());
		assertTrue(feedRequests().get(0), feedRequests().get(0).contains("count=-5") && feedRequests().get(0).contains("from=a1"));
	}

	@Test
	public void eachRowKindOpensItsScreen() throws Exception {
		host.launch(host.launcherIntent());

		Activity news = open("a1");
		assertTrue(news instanceof TerraFutebolNewsDetailActivity);
		assertTrue(AppHost.describe(news), AppHost.describe(news).contains("[Noticia 1]") && AppHost.describe(news).contains("[Boa]"));
		assertTrue(server.requests().toString().contains("ListComments?application=Pubv6&groupPath=br&objectId=art-a1"));
		// Moving the alarms 31 seconds ahead makes the open detail screen send a GetObjectDataList
		// request.
		host.fireAlarms(System.currentTimeMillis() + 31000);
		host.settle();
		assertTrue(server.requests().toString().contains("GetObjectDataList"));
		// Finishing and settling returns to the main screen, which open() and feed() need.
		news.finish();
		host.settle();

		// v1 has no mobile_play_url, so the media screen asks the video API for sequence 501 and
		// plays the URL that comes back.
		Activity video = open("v1");
		assertTrue(video instanceof TerraFutebolMediaActivity);
		assertTrue(server.requests().toString().contains("videoapi.example/video/501/play.json?country=br"));
		assertEquals("http://media.example/video/501.mp4", shadowOf((VideoView) video.findViewById(R.id.vv_player)).getVideoURIString());
		video.finish();
		host.settle();

		// v2 carries its own mobile_play_url, which is played directly with no play.json request.
		video = open("v2");
		assertEquals("http://media.example/video/502.mp4", shadowOf((VideoView) video.findViewById(R.id.vv_player)).getVideoURIString());
		assertFalse(server.requests().toString().contains("/video/502/play.json"));
		video.finish();
		host.settle();

		Activity gallery = open("p1");
		// p1's content id 71 ends up in the gallery page the WebView loads.
		assertEquals("http://media.example/gallery/71", shadowOf((android.webkit.WebView) gallery.findViewById(R.id.wv_gallery)).getLastLoadedUrl());
		gallery.finish();
		host.settle();

		// the team wall: the menu entry's filter goes in type, and a comment row opens its replies
		host.current().findViewById(R.id.action_team_comment).performClick();
		host.settle();
		assertEquals(Arrays.asList("m1"), rows());
		// %7C is the URL-encoded '|' that separates the type filter's entries, here only COMMENT.
		assertTrue(feedRequests().toString(), feedRequests().get(feedRequests().size() - 1).endsWith("type=COMMENT%7C"));
		Activity comment = open("m1");
		assertTrue(comment instanceof TerraFutebolCommentDetailActivity);
		assertTrue(AppHost.describe(comment).contains("[Vai Timao]"));
		assertTrue(server.requests().toString().contains("ListReplies?application=followyourteam&groupPath=br&objectId=corinthians"));
	}

	@Test
	public void aPushedNewsIdOpensTheSyndicatedArticle() throws Exception {
		// The NEWS notification extras make the launch open the news detail straight away, without
		// going through the list.
		host.launch(host.launcherIntent().putExtra("NOTIFICATION_ID", "a1").putExtra("NOTIFICATION_TYPE", "NEWS")
				.putExtra("NOTIFICATION_COUNTRY", "br"));

		Activity news = host.current();
		assertTrue(news instanceof TerraFutebolNewsDetailActivity);
		assertTrue(server.requests().toString().contains("syndication.news.example/mobileXmlNew/article?id=a1&stage=live_c"));
		assertTrue(AppHost.describe(news), AppHost.describe(news).contains("[Noticia 1]") && AppHost.describe(news).contains("[Boa]"));
	}

	@Test
	public void aMalformedItemEmptiesItsPage() throws Exception {
		// The added COMMENT item's content carries only a text field; the whole team-wall page
		// then comes out empty rather than skipping just that item.
		write("feed.json", "[" + FEED + ",{'id':'bad','type':'COMMENT','channel':'1101','ago':1,'content':{'text':'sem chaves'}}]");
		// Loaded before the launch so that the very first requests already get the extra item.
		server.load(data);
		host.launch(host.launcherIntent());
		host.current().findViewById(R.id.action_team_comment).performClick();
		host.settle();

		assertEquals(new ArrayList<String>(), rows());
		// The bad item leaves the app on the main screen.
		assertTrue(host.current() instanceof TerraFutebolMainActivity);
	}

	@Test
	public void withoutConnectionTheListStaysEmptyUntilAPullLoadsIt() throws Exception {
		// a guest without a team reaches the main screen without a request, on the country's feed
		host.app.getSharedPreferences("followyourteam.terra", 0).edit().putString("br.com.lanbelix.futebol.USER.TEAM.ID", "-1").commit();
		// onCreate runs again after the team id is set to -1.
		host.app.onCreate();
		// Removes the channel from every 1101 item; x1 keeps its 1102 channel.
		write("feed.json", "[" + FEED.replace("'channel':'1101',", "") + "]");
		// Stopped before the launch so that every startup request fails.
		server.stop();
		try {
			host.launch(host.launcherIntent());

			assertTrue(host.current() instanceof TerraFutebolMainActivity);
			assertEquals(new ArrayList<String>(), rows());
			assertEquals(View.VISIBLE, feed().getListView().getVisibility());
		} finally {
			// Restarted in finally so that the pull below has a running server even if an
			// assertion above throws; the new server's log starts with the pull's request.
			server = ReplacementServer.start(data);
		}
		pull();

		assertEquals(10, rows().size());
		// A plain first-page load (count=10, no from) rather than a newer-than request, because
		// the list had nothing to anchor on.
		assertTrue(feedRequests().get(0), feedRequests().get(0).contains("count=10") && !feedRequests().get(0).contains("from="));
	}
}
