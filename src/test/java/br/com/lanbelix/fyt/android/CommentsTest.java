/*
 * Robolectric tests that drive the comment screens end to end. start writes JSON data files for a
 * local replacement server and seeds the shared preferences (first-run flag, country, team and
 * user access type). It then reruns the application's onCreate and launches the main screen
 * through AppHost. Helpers tap views, type and send comments, and drag lists, each followed by a
 * host settle so started activities, services and tasks finish. Assertions read the visible texts
 * through AppHost.describe and the server's recorded requests and stored comments.
 */
package br.com.lanbelix.fyt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import br.com.lanbelix.fyt.android.fragments.TerraFutebolReplyCommentFragment;
import br.com.lanbelix.fyt.android.model.Comment;
import br.com.lanbelix.fyt.android.model.FeedItem;

import com.facebook.Session;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import stubserver.ReplacementServer;

/**
 * The comment paths: the team wall's comment area, the insert screen, replies on the
 * comment detail, the article and twin comments, as a Facebook user and as a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/**
	 * Fields shared by every seeded comment that place it on the team wall's thread. The first
	 * test checks that a new wall comment gets the same application/groupPath/objectId.
	 */
	private static final String WALL = "\"application\":\"followyourteam\",\"groupPath\":\"br\",\"objectId\":\"corinthians\"";
	/**
	 * Set anew by start in each test.
	 */
	private ReplacementServer server;
	private AppHost host;

	@After
	public void signOut() {
		// The Facebook session is static, so it is cleared after each test; a session opened by a
		// login would otherwise carry into the next test.
		Session.setActiveSession(null);
	}

	/** Starts the app as the Facebook stand-in's user (or a guest) whose team is Corinthians. */
	private Activity start(String userType, String comments, String shareComments) throws Exception {
		// A fresh folder on each call, so each test's server sees only its own data.
		File data = Files.createTempDirectory("comments").toFile();
		write(data, "config.json", "{\"version\":3,\"style\":\"TerraFutebol\"}");
		write(data, "teams.json", "[{\"id_live\":\"1101\",\"id_musa\":\"201\",\"id_channel\":\"1101\",\"team_name\":\"Corinthians\","
				+ "\"object_id\":\"corinthians\",\"live_abrev\":\"COR\",\"country_code\":\"BR\",\"state\":\"SP\",\"fans_count\":\"0\","
				+ "\"primary_color\":\"#000000\",\"primary_gradient_strong\":\"#000000\",\"primary_gradient_weak\":\"#595959\","
				+ "\"secondary_color\":\"#FFFFFF\",\"secondary_gradient_strong\":\"#BFBFBF\",\"secondary_gradient_weak\":\"#FFFFFF\","
				+ "\"app_desktop_color\":\"#000000\",\"page_url\":\"http://futebol.br.example/corinthians/\","
				+ "\"coat_of_arms_standard_url\":\"\",\"coat_of_arms_oblique_url\":\"\"}]");
		// A single ARTICLE item with id n1. The article test expects its comment thread to be
		// art-n1.
		write(data, "feed.json", "[{\"id\":\"n1\",\"type\":\"ARTICLE\",\"ago\":30,\"content\":{\"headline\":\"Clássico hoje\",\"body\":\"<p>Hoje.</p>\"}}]");
		// One user record that the server answers for the login token. Its userdata.share_comments
		// comes from the shareComments argument.
		write(data, "users.json", "[{\"token\":\"CAAStubTokenJoaoPereira2014fyt\",\"fbresponse\":{\"id\":\"100004812345678\",\"first_name\":\"João\","
				+ "\"last_name\":\"Pereira\",\"name\":\"João Carlos Pereira\",\"locale\":\"pt_BR\",\"gender\":\"male\",\"updated_time\":\"2014-05-01T12:00:00+0000\","
				+ "\"link\":\"\",\"timezone\":\"-3\",\"username\":\"joao\"},\"userdata\":{\"share_checkins\":\"N\",\"share_comments\":\"" + shareComments
				+ "\",\"share_news_and_videos\":\"N\",\"notification_name_comment\":\"Y\",\"notification_vibrate_device\":\"Y\",\"notification_beep\":\"Y\","
				+ "\"notification_start_and_goals\":\"Y\",\"notification_other_events\":\"Y\",\"social_id\":\"100004812345678\",\"team_id\":\"1101\",\"checkins_count\":0}}]");
		// comments is a comma-separated list of JSON objects, possibly empty, which is wrapped
		// into an array here.
		write(data, "comments.json", "[" + comments + "]");
		server = ReplacementServer.start(data);
		host = new AppHost();
		TerraFutebolApplication app = (TerraFutebolApplication) host.app;
		// The preferences are committed before app.onCreate below, so the application reads them
		// when it starts.
		SharedPreferences.Editor e = app.getSharedPreferences("followyourteam.terra", 0).edit();
		e.putString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "N").putBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", false);
		e.putString("FYT.COUNTRY.CODE", "BR").putInt("br.com.lanbelix.futebol.TEAM_SELECTED", 0).putString("br.com.lanbelix.futebol.USER.TEAM.ID", "1101");
		e.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", userType).commit();
		// Robolectric created the application before these preferences existed, so onCreate runs
		// again to pick them up.
		app.onCreate();
		// launch settles, so the main screen is up and loaded when current() is read.
		host.launch(host.launcherIntent());
		Activity main = host.current();
		assertTrue(main instanceof TerraFutebolMainActivity);
		return main;
	}

	private static void write(File dir, String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
	}

	/** The menu's "Comentários": the team wall with its comment area. */
	private void openWall(Activity main) {
		main.findViewById(R.id.action_team_comment).performClick();
		// Settling lets the wall open and its comments load before the caller inspects the screen.
		host.settle();
	}

	private TerraFutebolReplyCommentFragment wallArea(Activity main) {
		// Returns null if the wall is not open, because no fragment sits in comment_area_wall.
		return (TerraFutebolReplyCommentFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.comment_area_wall);
	}

	private Activity tap(View v) {
		// The result is whatever is in front after the settle: a newly started screen, or the
		// caller if the tapped screen finished.
		v.performClick();
		host.settle();
		return host.current();
	}

	private Activity send(Activity insert, String text) {
		((EditText) insert.findViewById(R.id.insertcomment_comment)).setText(text);
		return tap(insert.findViewById(R.id.insertcomment_button));
	}

	/** The wall's row of that comment, tapped: its detail screen. */
	private Activity openComment(Activity main, String id) {
		ListView wall = (ListView) main.findViewById(android.R.id.list);
		// Every row whose FeedItem id matches gets clicked. With a unique id, that is exactly one
		// row.
		for (int i = 0; i < wall.getAdapter().getCount(); i++) {
			Object item = wall.getAdapter().getItem(i);
			if (item instanceof FeedItem && id.equals(((FeedItem) item).id)) {
				wall.performItemClick(null, i, i);
			}
		}
		host.settle();
		return host.current();
	}

	/** The user's pull: down from the top of the list, and release. */
	private void pullToRefresh(Activity a) {
		// Starts near the top of the list and moves 440 pixels down.
		drag(a.findViewById(R.id.pull_refresh_list), 10, 450);
	}

	/** A finger slowly moved over a view from one height to another, then lifted. */
	private void drag(View v, int from, int to) {
		long t = SystemClock.uptimeMillis();
		// All events share the down time t, so the list treats them as one gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 20; i++) {
			// Twenty moves 50 ms apart, each at from + (to - from) * i / 20. For a drag from 10 to
			// 450 that gives 32, 54, and so on up to 450.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 20, 0));
		}
		// The finger lifts at t + 2000, one second after the last move at t + 1000.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, to, 0));
		host.settle();
	}

	/** The texts of the comment detail's rows: the comment, then its replies. */
	private static List<String> rows(Activity detail) {
		// Header and footer rows are not FeedItems, so the check below skips them.
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof FeedItem) {
				// Assumes every FeedItem in this list carries a Comment; any other item would
				// throw a ClassCastException.
				l.add(((Comment) ((FeedItem) list.getAdapter().getItem(i)).item).text);
			}
		}
		return l;
	}

	private List<String> commentPosts() {
		List<String> l = new ArrayList<String>();
		for (String r : server.requests()) {
			// Read requests (GetObjectDataList) are skipped, so only comment writes remain, in the
			// order they were sent.
			if (r.startsWith("POST comments.portal.example/") && !r.contains("GetObjectDataList")) {
				// Keeps the text after the path, the second space-separated field. If there is no
				// second space, indexOf gives -1 and the whole request is kept.
				l.add(r.substring(r.indexOf(' ', 5) + 1));
			}
		}
		return l;
	}

	private JSONObject stored(String text) throws Exception {
		// The first stored comment with exactly this text, or null.
		for (JSONObject c : server.comments()) {
			if (c.getString("text").equals(text)) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void commentWrittenOnTheWallIsStoredAndShown() throws Exception {
		// A logged-in user with sharing off, and one existing comment on the wall.
		Activity main = start("FB", "{\"id\":\"c1\"," + WALL + ",\"user\":\"1\",\"fullName\":\"Fulano\",\"text\":\"Vai Corinthians!\",\"ago\":20}", "N");
		openWall(main);
		assertTrue(AppHost.describe(main).contains("[Vai Corinthians!]"));

		Activity insert = tap(wallArea(main).getView().findViewById(R.id.btn_reply));
		assertTrue(insert instanceof TerraFutebolInsertCommentActivity);
		assertTrue(AppHost.describe(insert).contains("[Enviar]"));

		// A blank comment only warns: nothing is sent and the screen stays.
		assertEquals(insert, send(insert, "  \n "));
		assertEquals(host.app.getString(R.string.commentwarning), ShadowToast.getTextOfLatestToast());
		assertTrue(commentPosts().isEmpty());

		// A valid send finishes the insert screen, which puts the main screen back in front.
		assertEquals(main, send(insert, "Vai Timão!"));
		assertEquals(host.app.getString(R.string.commentsend), ShadowToast.getTextOfLatestToast());
		JSONObject c = stored("Vai Timão!");
		assertNotNull(c);
		assertEquals("followyourteam/br/corinthians", c.getString("application") + "/" + c.getString("groupPath") + "/" + c.getString("objectId"));
		assertEquals("João Carlos Pereira", c.getString("fullName"));
		assertEquals("100004812345678", c.getString("user"));
		// Sharing is off, so the post carries no Facebook token.
		assertFalse(commentPosts().get(0).contains("accessToken"));

		// The pull reloads the wall from the server.
		pullToRefresh(main);
		String wall = AppHost.describe(main);
		// The new comment must appear, and must appear above the older one, since newer comments
		// come first.
		assertTrue(wall, wall.indexOf("[Vai Timão!]") >= 0 && wall.indexOf("[Vai Timão!]") < wall.indexOf("[Vai Corinthians!]"));

		// the service's title extra, a headline with quotes, stays whole inside customData
		host.runService(new Intent("br.com.lanbelix.fyt.services.INSERTCOMMENT").putExtra("text", "Golaço").putExtra("title", "O \"clássico\""));
		assertEquals("O \"clássico\"", new JSONObject(stored("Golaço").getString("customData")).getString("title"));
	}

	@Test
	public void commentDetailPagesRepliesAndShowsANewReply() throws Exception {
		// Replies r1 to r6 are aged 69 down to 64, so r6 is the newest and r1 the oldest.
		StringBuilder comments = new StringBuilder("{\"id\":\"c1\"," + WALL + ",\"user\":\"1\",\"fullName\":\"Fulano\",\"text\":\"Casa cheia\",\"ago\":100}");
		for (int i = 1; i <= 6; i++) {
			comments.append(",{\"id\":\"r" + i + "\"," + WALL + ",\"parentId\":\"c1\",\"user\":\"2\",\"fullName\":\"Beltrano\",\"text\":\"Resposta " + i + "\",\"ago\":" + (70 - i) + "}");
		}
		Activity main = start("FB", comments.toString(), "N");
		openWall(main);
		Activity detail = openComment(main, "c1");
		assertTrue(detail instanceof TerraFutebolCommentDetailActivity);
		// The newest five replies under the comment, then the rest when the list is scrolled to
		// its end.
		assertEquals("[Casa cheia, Resposta 6, Resposta 5, Resposta 4, Resposta 3, Resposta 2]", rows(detail).toString());
		assertTrue(AppHost.describe(detail).contains("[Responder] [6] [respostas]"));
		PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list);
		// Two upward drags scroll to the list's end, which loads the one remaining reply: 1
		// comment + 6 replies = 7 rows.
		drag(list.getRefreshableView(), 280, 20);
		drag(list.getRefreshableView(), 280, 20);
		assertEquals(7, rows(detail).size());
		assertEquals("Resposta 1", rows(detail).get(6));

		Activity insert = tap(detail.findViewById(R.id.btn_reply));
		assertTrue(insert instanceof TerraFutebolInsertCommentActivity);
		// Sending a reply returns to the detail screen, not the wall.
		assertEquals(detail, send(insert, "Estarei lá!"));
		JSONObject reply = stored("Estarei lá!");
		assertEquals("c1", reply.getString("parentId"));
		// Index 0 works because this is the test's first comment write.
		assertTrue(commentPosts().get(0).contains("\"method\":\"ReplyComment\""));

		// Two downward drags bring the list back to its top, where a pull can start.
		drag(list.getRefreshableView(), 20, 280);
		drag(list.getRefreshableView(), 20, 280);
		pullToRefresh(detail);
		// The new reply is the newest, so it sits right under the comment, above Resposta 6.
		assertEquals("Estarei lá!", rows(detail).get(1));
		assertEquals("Resposta 6", rows(detail).get(2));
		drag(list.getRefreshableView(), 20, 280);
		// The reply count in the header rises from 6 to 7.
		assertTrue(AppHost.describe(detail), AppHost.describe(detail).contains("[Estarei lá!]") && AppHost.describe(detail).contains("[Responder] [7] [respostas]"));
	}

	@Test
	public void aNewReplyShowsThoughTheListLaysOutWhileTheRefreshRuns() throws Exception {
		// A wall comment with a single reply.
		Activity main = start("FB", "{\"id\":\"c1\"," + WALL + ",\"user\":\"1\",\"fullName\":\"Fulano\",\"text\":\"Casa cheia\",\"ago\":100},"
				+ "{\"id\":\"r1\"," + WALL + ",\"parentId\":\"c1\",\"user\":\"2\",\"fullName\":\"Beltrano\",\"text\":\"Resposta 1\",\"ago\":60}", "N");
		openWall(main);
		Activity detail = openComment(main, "c1");
		assertEquals(detail, send(tap(detail.findViewById(R.id.btn_reply)), "Estarei lá!"));

		// Each task runs on a worker; when it is done, and before its result reaches the screen,
		// the list lays out at a new height and back, as a device's frame may while the pull's
		// header moves (its measure taken from the cache).
		final ListView list = ((PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// join keeps the task synchronous, so its result is posted before the settle finishes.
			Thread worker = new Thread(task);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// Shrinks the list by one pixel; the next layout restores its original bounds.
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
		});
		// The overridden executor is still in place when this pull's refresh task runs.
		pullToRefresh(detail);
		// The refresh must still show the new reply between the comment and the older reply.
		assertEquals("[Casa cheia, Estarei lá!, Resposta 1]", rows(detail).toString());
	}

	@Test
	public void shareTickedWithoutAFacebookSessionStillSendsTheComment() throws Exception {
		// No seeded comments; a logged-in user with sharing off.
		Activity main = start("FB", "", "N");
		openWall(main);
		Activity insert = tap(wallArea(main).getView().findViewById(R.id.btn_reply));
		// The session is cleared after the screen opens, so ticking share finds no session.
		Session.setActiveSession(null);
		tap(insert.findViewById(R.id.insertcomment_facebook_postcomment));

		assertEquals(main, send(insert, "Sem sessão"));
		assertNotNull(stored("Sem sessão"));
		// The comment is still stored, just without a token.
		assertFalse(commentPosts().get(0).contains("accessToken"));
	}

	@Test
	public void guestSeesTheFacebookLoginInsteadOfSend() throws Exception {
		// Starts as a guest, so the insert screen offers a login instead of sending.
		Activity main = start("GUEST", "", "N");
		openWall(main);
		Activity insert = tap(wallArea(main).getView().findViewById(R.id.btn_reply));
		assertTrue(insert instanceof TerraFutebolInsertCommentActivity);
		// A guest gets neither the send button nor the share option.
		assertEquals(View.GONE, insert.findViewById(R.id.insertcomment_button).getVisibility());
		assertEquals(View.GONE, insert.findViewById(R.id.opt_share_facebook).getVisibility());
		View login = insert.findViewById(R.id.loginsalir_ok);
		assertTrue(AppHost.describe(insert), AppHost.describe(insert).contains("[" + host.app.getString(R.string.facebook_login).toUpperCase() + "]"));

		// Signing in through the stand-in brings the send button.
		assertEquals(insert, tap(login));
		// After the login, the application holds the Facebook user type.
		assertEquals("FB", ((TerraFutebolApplication) host.app).fytUserType);
		assertEquals(View.VISIBLE, insert.findViewById(R.id.insertcomment_button).getVisibility());
		// The screen now shows the user's first name.
		assertTrue(AppHost.describe(insert).contains("[João]"));
	}

	@Test
	public void articleAndTwinCommentsGoToTheirThreadsAndShareWhenAsked() throws Exception {
		Activity main = start("FB", "", "N");
		TerraFutebolApplication app = (TerraFutebolApplication) host.app;
		ListView feed = (ListView) main.findViewById(android.R.id.list);
		FeedItem article = null;
		// Keeps the last ARTICLE row. If there were none, article would stay null and the call
		// below would receive null.
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			Object item = feed.getAdapter().getItem(i);
			if (item instanceof FeedItem && "ARTICLE".equals(((FeedItem) item).type)) {
				article = (FeedItem) item;
			}
		}
		// The article's comment (the feed row's action): sent on the article's thread, then the
		// article opens with it.
		app.cf.InsertComment(article, true);
		host.settle();
		// host.current() is the insert screen opened by the call above. Sending finishes it and
		// leaves the article's detail in front.
		Activity detail = send(host.current(), "Grande jogo");
		assertTrue(detail instanceof TerraFutebolNewsDetailActivity);
		JSONObject c = stored("Grande jogo");
		// The article id n1 becomes the thread's objectId art-n1.
		assertEquals("Pubv6/br/art-n1", c.getString("application") + "/" + c.getString("groupPath") + "/" + c.getString("objectId"));
		assertTrue(AppHost.describe(detail), AppHost.describe(detail).contains("[Grande jogo]"));
		// Finishing the article and settling puts the main screen back in front.
		detail.finish();
		host.settle();

		// The twin comment (a comment area set up with setTwinComment), with "post on Facebook"
		// ticked: the flag is saved and the comment carries the Facebook token.
		openWall(main);
		// The arguments are the groupPath, objectId, application and link, as the assertions below
		// show.
		wallArea(main).setTwinComment("br", "MINUTEBYMINUTE_277_13500", "MinuteByMinute", "http://sports.example/jogo");
		Activity insert = tap(wallArea(main).getView().findViewById(R.id.btn_reply));
		tap(insert.findViewById(R.id.insertcomment_facebook_postcomment));
		// Ticking share saves the flag both in the local preferences and in the server's user
		// record.
		assertEquals("Y", app.getSharedPreferences("followyourteam.terra", 0).getString("br.com.lanbelix.futebol.SHARE_COMMENTS", null));
		assertEquals("Y", server.user("CAAStubTokenJoaoPereira2014fyt").getJSONObject("userdata").getString("share_comments"));
		send(insert, "Que jogo!");
		// Index 1 because the article comment was this test's first comment write.
		String post = commentPosts().get(1);
		assertTrue(post, post.contains("\"method\":\"InsertTwinsComments\"") && post.contains("\"accessToken\":\"CAAStubTokenJoaoPereira2014fyt\"")
				&& post.contains("\"facebookLink\":\"http%3A%2F%2Fsports.example%2Fjogo\""));
		c = stored("Que jogo!");
		// The comment is stored on the thread that setTwinComment named, not on the wall.
		assertEquals("MinuteByMinute/br/MINUTEBYMINUTE_277_13500", c.getString("application") + "/" + c.getString("groupPath") + "/" + c.getString("objectId"));
	}
}
