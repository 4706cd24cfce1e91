/*
 * Exercises GCM pushes and the live ticker through AppHost, swapping the server's data folder with
 * load mid-test between the no-live-game and live-game sets. push sends the broadcast the GCM
 * service would, settles, and expects exactly one notification. tap launches that notification's
 * saved content intent and returns the activity it opened. Each test calls firstStart first, so
 * the app is registered and past the first-time selector. Further tests check that the wake lock
 * is released when the service fails, the order of paused AsyncTasks against the comment-count
 * alarm, and the ticker alarm being armed or dropped as a live game appears and goes.
 */
package br.com.lanbelix.fyt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import br.com.lanbelix.fyt.android.services.MinuteByMinutesService;

import com.facebook.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import stubserver.ReplacementServer;

/**
 * Pushes (GcmBroadcastReceiver, GcmIntentService) and the live ticker
 * (TICKERLIVERECEIVER alarm, TickerLiveListenerService). Data: src/test/resources/push (no live
 * game, a news article) and src/test/resources/live (a live game).
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndTickerTest {

	static final File NO_LIVE_GAME = new File("src/test/resources/push"), LIVE_GAME = new File("src/test/resources/live");
	static final String TICKER = "br.com.lanbelix.fyt.services.TICKERLIVERECEIVER";
	ReplacementServer server;
	AppHost host;

	@Before
	public void setUp() throws Exception {
		// Every test starts without a live game; tests load LIVE_GAME where they need one.
		server = ReplacementServer.start(NO_LIVE_GAME);
		host = new AppHost();
		Session.setActiveSession(null);
	}

	/** The first start from the launcher (the GCM registration is kept), then the user is past the selector. */
	void firstStart() {
		host.launch(host.launcherIntent());
		// Cleared after the first launch so later launches go straight to the main screen.
		host.app.getSharedPreferences("followyourteam.terra", 0).edit().putBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", false).commit();
	}

	/** A GCM message as the GCM service broadcasts it to the app. */
	Notification push(String type, String list, String payload) {
		// The app's package as category matches how the GCM service delivers to the app's
		// receiver.
		host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(host.app.getPackageName())
				.putExtra("i18n_msg", type).putExtra("i18n_list", list).putExtra("payload", payload));
		host.settle();
		List<Notification> all = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, all.size());
		return all.get(0);
	}

	Activity tap(Notification n) {
		// The PendingIntent's saved intent is launched as if the user tapped the notification.
		host.launch(shadowOf(n.contentIntent).getSavedIntent());
		return host.current();
	}

	static String title(Notification n) {
		// Joins content title and text with " | " so one string checks both.
		return shadowOf(n).getContentTitle() + " | " + shadowOf(n).getContentText();
	}

	@Test
	public void pushShowsItsNotificationAndTheTapOpensItsScreen() throws Exception {
		firstStart();
		String regId = GcmUtilities.getRegistrationId(host.app);
		assertTrue(regId, regId.startsWith("APA91"));

		// Loaded before the goal push, so the screen opened from it finds event 500.
		server.load(LIVE_GAME);
		Notification goal = push("NOTIF_GOL", "[\"Brasil 1 x 0 Japão\",\"Brasil\"]",
				"{\"minute\":\"23\",\"player\":\"Neymar\",\"game_time\":\"2\",\"id_evento\":\"500\"}");
		// From list ["Brasil 1 x 0 Japão", "Brasil"] and payload minute 23, player Neymar,
		// game_time 2, the title uses the team and the text joins player, minute, period 2 as 1T,
		// and the score line.
		assertEquals("Gol - Brasil | Neymar - 23' 1T - Brasil 1 x 0 Japão", title(goal));
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, goal.defaults);
		Activity game = tap(goal);
		assertTrue(game instanceof TerraFutebolJogoAoVivoActivity);
		assertTrue(AppHost.describe(game).contains("[BRA] [0] [x] [0] [JAP]"));

		// a news push, with the beep turned off in the settings
		server.load(NO_LIVE_GAME);
		((TerraFutebolApplication) host.app).appConfig.notificationBeep = "N";
		Notification news = push("NOTIF_NOTICIA", "[\"\"]", "{\"id\":\"art-n9\",\"title\":\"Brasil vence o Japão\",\"country\":\"br\"}");
		assertEquals(host.app.getString(R.string.news_alert_msg) + " | Brasil vence o Japão", title(news));
		assertEquals(Notification.DEFAULT_VIBRATE, news.defaults);
		Activity article = tap(news);
		assertTrue(host.activities.toString(), article instanceof TerraFutebolNewsDetailActivity);
		assertTrue(AppHost.describe(article), AppHost.describe(article).contains("[Brasil vence o Japão]"));
	}

	@Test
	public void pushOfUnknownTypeShowsItsTextAndOpensTheApp() throws Exception {
		firstStart();

		Notification n = push("NOTIF_PENALTY", "[\"Brasil 1 x 0 Japão\"]", "{\"game_time\":\"4\",\"title\":\"Pênalti para o Brasil\"}");

		// An unknown type shows the payload's game_time as title and its title as text.
		assertEquals("4 | Pênalti para o Brasil", title(n));
		// Without a NOTIFICATION_TYPE extra, the tap opens the main screen.
		assertNull(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("NOTIFICATION_TYPE"));
		assertTrue(tap(n) instanceof TerraFutebolMainActivity);
	}

	@Test
	public void aPushTheServiceCannotReadStillReleasesTheWakeLock() throws Exception {
		firstStart();
		// Payload "{}" with a one-team list, which the service cannot read.
		host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(host.app.getPackageName())
				.putExtra("i18n_msg", "NOTIF_GOL").putExtra("i18n_list", "[\"Brasil\"]").putExtra("payload", "{}"));
		// The failure may surface from settle; it is swallowed so the wake-lock check still runs.
		try {
			host.settle();
		} catch (IllegalStateException e) {
			// the host reports the service's failure on the one-team goal list
		}
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void commentCountAlarmBeforeThePushedArticleLoadsCountsNothing() throws Exception {
		firstStart();
		// the app's tasks wait until the comment-count alarm has come
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Paused AsyncTasks are queued here instead of running, so the test chooses their order.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		host.launch(new Intent(host.app, TerraFutebolNewsDetailActivity.class).putExtra("br.com.lanbelix.futebol.DETAIL.ID", "art-n9")
				.putExtra("NOTIFICATION_COUNTRY", "br"));
		// 31 s ahead reaches the comment-count alarm before any queued task has run.
		host.fireAlarms(System.currentTimeMillis() + 31000);
		host.settle();

		// the newest first: the alarm's before the article's fetch
		while (!tasks.isEmpty()) {
			tasks.remove(tasks.size() - 1).run();
			host.settle();
		}
		assertTrue(AppHost.describe(host.current()), AppHost.describe(host.current()).contains("[Brasil vence o Japão]"));
	}

	/**
	 * True when any scheduled alarm's PendingIntent carries the ticker action.
	 */
	boolean tickerArmed() {
		ShadowAlarmManager am = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : am.getScheduledAlarms()) {
			if (TICKER.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tickerAlarmBringsTheLiveGameIntoTheFeed() throws Exception {
		firstStart();
		host.launch(host.launcherIntent());
		Activity main = host.current();
		assertTrue(host.activities.toString(), main instanceof TerraFutebolMainActivity);
		assertFalse(AppHost.describe(main).contains("[JAP]"));
		// With no live game, the ticker alarm stays scheduled.
		assertTrue(tickerArmed());

		server.load(LIVE_GAME);
		// Five minutes ahead reaches the armed ticker alarm.
		host.fireAlarms(System.currentTimeMillis() + 5 * 60000);
		host.settle();
		assertTrue(AppHost.describe(main), AppHost.describe(main).contains("[BRA] [0] [0] [JAP]"));
		assertTrue(host.services.containsKey(MinuteByMinutesService.class.getName()));
		// Once a live game is found, the shared narration service runs and the ticker alarm is
		// dropped.
		assertFalse(tickerArmed());

		// a locale change restarts the ticker; now its answer has no live game, so the card goes
		server.load(NO_LIVE_GAME);
		// The locale change makes the ticker fetch again, now from the no-live-game data.
		host.app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		host.settle();
		assertTrue(server.requests().toString().contains("srv=getListTickerElements"));
		assertFalse(AppHost.describe(main), AppHost.describe(main).contains("[JAP]"));
		assertFalse(host.services.containsKey(MinuteByMinutesService.class.getName()));
	}
}
