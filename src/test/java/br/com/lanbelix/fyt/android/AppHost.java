package br.com.lanbelix.fyt.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of a device, which Robolectric leaves out: it launches the activities the app
 * starts, runs the services it starts (resolved through the manifest's intent filters), delivers
 * due alarms and idles the loopers. Shared by the start command and the tests.
 */
public class AppHost {

	public final Application app = RuntimeEnvironment.getApplication();
	public final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Only activities this host built have a controller; every lifecycle move goes through it.
	 */
	private final Map<Activity, ActivityController<?>> controllers = new LinkedHashMap<Activity, ActivityController<?>>();
	public final Map<String, Service> services = new LinkedHashMap<String, Service>();
	private final Map<String, ServiceController<?>> serviceControllers = new LinkedHashMap<String, ServiceController<?>>();
	/** When set, each screen is printed and drawn into this folder as the app leaves it. */
	public File screens;
	private final List<Activity> shown = new ArrayList<Activity>();
	/** Activity intents no activity of the app answers (store links, browser pages), in order. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/**
	 * Keyed by Intent, which does not override equals: the started-activity queue and the result
	 * queue must hand out the same instance.
	 */
	private final Map<Intent, Activity> waiting = new LinkedHashMap<Intent, Activity>();
	/**
	 * Child activity to the request that started it, so its result reaches the caller when it
	 * finishes.
	 */
	private final Map<Activity, Intent> callers = new LinkedHashMap<Activity, Intent>();
	/**
	 * stopped: covered by a newer screen; started: restarted and waiting for resume in step.
	 */
	private final List<Activity> stopped = new ArrayList<Activity>(), started = new ArrayList<Activity>();
	/**
	 * Per narration WebView, the since value its next poll asks for.
	 */
	private final Map<WebView, Integer> polled = new LinkedHashMap<WebView, Integer>();
	private long lastPoll;
	/**
	 * Identity set of bind intents, which Robolectric also queues as starts; step skips each one
	 * once.
	 */
	private final Set<Intent> bindings = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

	{
		// The instance initializer runs before the constructor body, so the bind hook and the
		// broadcast reset are in place before any activity starts.
		bindManifestServices();
		freshLocalBroadcasts();
	}

	/** A host for this test's application, on a new device. */
	public AppHost() {
		// an installed app is signed: a stand-in certificate (debug/FBShowHashActivity logs its hash)
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("stand-in signing certificate".getBytes()) };
	}

	/** Launches the activity that answers this intent, then follows the app until it waits. */
	public Activity launch(Intent intent) {
		Activity a = start(intent);
		settle();
		return a;
	}

	/** The launcher's intent for this app, as a device's home screen sends it. */
	public Intent launcherIntent() {
		Intent it = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first launcher activity found; throws when the manifest declares none.
		ResolveInfo ri = app.getPackageManager().queryIntentActivities(it, 0).get(0);
		return it.setClassName(app, ri.activityInfo.name);
	}

	public Activity current() {
		// Newest first, skipping activities that called finish; null when none exist or all are
		// finishing.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) {
				return activities.get(i);
			}
		}
		return null;
	}

	private Activity start(Intent intent) {
		Class<?> found = resolveClass(intent, true);
		// Nothing in the app answers: recorded in outside instead of launched.
		if (found == null) {
			outside.add(intent);
			return null;
		}
		Class<? extends Activity> cls = found.asSubclass(Activity.class);
		Activity top = current();
		// The new activity is set up through resume before the old top is paused and stopped.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		// Only activities this host built can be stopped; the stopped list lets step restart them
		// later.
		if (top != null && controllers.containsKey(top)) {
			controllers.get(top).pause().stop();
			stopped.add(top);
		}
		activities.add(c.get());
		controllers.put(c.get(), c);
		return c.get();
	}

	private Class<?> resolveClass(Intent intent, boolean activity) {
		// An explicit component wins; otherwise the package manager resolves the intent through
		// the manifest's filters.
		String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
		if (name == null) {
			ResolveInfo ri = activity ? app.getPackageManager().resolveActivity(intent, 0) : app.getPackageManager().resolveService(intent, 0);
			if (ri == null) {
				return null;
			}
			name = activity ? ri.activityInfo.name : ri.serviceInfo.name;
		}
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs one service start as the system would. */
	public void runService(Intent intent) {
		Class<?> cls = resolveClass(intent, false);
		if (cls == null) {
			return;
		}
		// A running service gets the new start; otherwise one is built and created.
		ServiceController<? extends Service> c = serviceControllers.containsKey(cls.getName())
				? serviceControllers.get(cls.getName())
				: Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
		// An IntentService does its work here on the calling thread and is destroyed at once, so
		// it is never recorded in services.
		if (c.get() instanceof IntentService) {
			try {
				// Looked up on IntentService, where it is declared abstract and protected; invoke
				// still runs the subclass's override.
				Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				m.setAccessible(true);
				m.invoke(c.get(), intent);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			c.destroy();
			return;
		}
		// Flags 0 and start id 1 on every start, first or repeated.
		c.withIntent(intent).startCommand(0, 1);
		serviceControllers.put(cls.getName(), c);
		services.put(cls.getName(), c.get());
	}

	private void stopService(Intent intent) {
		Class<?> cls = resolveClass(intent, false);
		if (cls != null && serviceControllers.containsKey(cls.getName())) {
			serviceControllers.remove(cls.getName()).destroy();
			services.remove(cls.getName());
		}
	}

	/**
	 * bindService as the system does it for the manifest's services, which Robolectric leaves out
	 * (it hands the connection a null binder): Robolectric's table of bind answers is asked at each
	 * bind, so an intent without a set answer that resolves to a service creates that service (or
	 * takes the running one), its onBind gives the binder, and Robolectric delivers
	 * onServiceConnected with it on the main looper. The bind intent, which Robolectric also records
	 * as a start, is not run as one.
	 */
	@SuppressWarnings("unchecked")
	private void bindManifestServices() {
		try {
			Object si = Shadow.extract(ShadowInstrumentation.getInstrumentation());
			// Private field and nested class looked up by name; if either is missing, every host's
			// construction throws IllegalStateException.
			Field f = ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForIntent");
			f.setAccessible(true);
			final Constructor<?> answer = Class.forName(ShadowInstrumentation.class.getName() + "$ServiceConnectionDataWrapper")
					.getDeclaredConstructor(ComponentName.class, IBinder.class);
			answer.setAccessible(true);
			// Answers set in Robolectric still win; the fallback only fills the gaps.
			Map<Object, Object> table = new HashMap<Object, Object>() {
				@Override
				public Object getOrDefault(Object key, Object def) {
					Object set = super.getOrDefault(key, null);
					if (set != null) {
						return set;
					}
					// Keys wrap the bind intent in Intent.FilterComparison, so equal filters share
					// an answer.
					Intent intent = ((Intent.FilterComparison) key).getIntent();
					Class<?> cls = resolveClass(intent, false);
					// An intent no manifest service answers gets Robolectric's default answer.
					if (cls == null) {
						return def;
					}
					// Recorded by identity, so the start Robolectric also queues for this intent
					// is skipped in step.
					bindings.add(intent);
					try {
						return answer.newInstance(new ComponentName(app, cls), bind(cls, intent));
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			};
			// Answers set before this host are copied over before the table replaces the original.
			table.putAll((Map<Object, Object>) f.get(si));
			// The synchronized wrapper forwards getOrDefault to the copy, so the fallback still
			// runs.
			f.set(si, Collections.synchronizedMap(table));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Each host is a new device: Robolectric resets the framework between tests but not the support
	 * library's LocalBroadcastManager, whose single instance would still hand broadcasts to the
	 * receivers of an earlier start's screens (and application).
	 */
	private static void freshLocalBroadcasts() {
		try {
			// With the static instance cleared, the next getInstance builds a fresh manager with
			// no receivers.
			Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates the service (unless it runs already) and gives its onBind's binder. */
	private IBinder bind(Class<?> cls, Intent intent) {
		// Shares the running-service table with runService, so a later start reaches the instance
		// that was bound.
		ServiceController<? extends Service> c = serviceControllers.get(cls.getName());
		if (c == null) {
			c = Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
			serviceControllers.put(cls.getName(), c);
			services.put(cls.getName(), c.get());
		}
		// onBind is called on every bind, even when the service is already running.
		return c.get().onBind(intent);
	}

	/** Fires the alarms that are due by now. */
	public boolean fireDueAlarms() {
		return fireAlarms(System.currentTimeMillis());
	}

	/** Fires every alarm due by the given wall-clock time, as if that time had come. */
	public boolean fireAlarms(long until) {
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		boolean fired = false;
		// Iterates a copy: firing an alarm can change the scheduled list.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(am.getScheduledAlarms())) {
			if (alarm.triggerAtTime <= until) {
				am.fireAlarm(alarm);
				fired = true;
			}
		}
		return fired;
	}

	/** Idles the loopers and hands on what the app started, until nothing happens for a while. */
	public void settle() {
		// Ends after 8 quiet rounds in a row (each followed by a 40 ms sleep, so about 320 ms of
		// calm), or after 30 s of real time even if still busy.
		int quiet = 0;
		long end = System.currentTimeMillis() + 30000;
		while (quiet < 8 && System.currentTimeMillis() < end) {
			boolean busy = step();
			quiet = busy ? 0 : quiet + 1;
			if (!busy) {
				// The pause lets background threads post their results back to the main looper.
				sleep(40);
			}
		}
	}

	private boolean step() {
		boolean busy = false;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		if (!main.isIdle()) {
			main.idle();
			busy = true;
		}
		Intent it;
		// Stops are handled before starts, so a stop and a new start queued in the same round
		// leave the service running.
		while ((it = shadowOf(app).getNextStoppedService()) != null) {
			stopService(it);
			busy = true;
		}
		while ((it = shadowOf(app).getNextStartedService()) != null) {
			// A queued start that is really a bind is dropped; removal by identity matches only
			// the intent recorded at bind time.
			if (!bindings.remove(it)) {
				runService(it);
			}
			busy = true;
		}
		// Launched at the end of the round; while any are pending the top is not resumed, since it
		// is about to be covered.
		List<Intent> toStart = new ArrayList<Intent>();
		while ((it = shadowOf(app).getNextStartedActivity()) != null) {
			toStart.add(it);
		}
		// Robolectric keeps one list of requests for results for the whole application: the
		// activity in front (or the last one, if all are finishing) is the one that asked.
		Activity front = current() != null ? current() : activities.isEmpty() ? null : activities.get(activities.size() - 1);
		ShadowActivity.IntentForResult r;
		while (front != null && (r = shadowOf(front).getNextStartedActivityForResult()) != null) {
			// A negative request code is a plain start that expects no result.
			if (r.requestCode >= 0) {
				waiting.put(r.intent, front);
			}
		}
		// Finished activities stay in the activities list; only their controller is removed, so
		// each is destroyed once.
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (a.isFinishing() && controllers.containsKey(a)) {
				controllers.remove(a).pause().stop().destroy();
				Intent request = callers.remove(a);
				if (request != null) {
					ShadowActivity child = shadowOf(a);
					// Not null: a request enters callers only while waiting holds it.
					Activity caller = waiting.remove(request);
					// As on a device, the caller is started again before it gets the result.
					if (stopped.remove(caller) && controllers.containsKey(caller)) {
						controllers.get(caller).restart();
						started.add(caller);
					}
					shadowOf(caller).receiveResult(request, child.getResultCode(), child.getResultIntent());
				}
				stopped.remove(a);
				busy = true;
			}
		}
		Activity top = current();
		if (toStart.isEmpty() && top != null && controllers.containsKey(top)) {
			// The activity under a finished one comes back to the foreground.
			if (stopped.remove(top)) {
				controllers.get(top).restart();
				started.add(top);
			}
			// Resumes both a top brought back here and a caller restarted for its result.
			if (started.remove(top)) {
				controllers.get(top).resume();
				busy = true;
			}
		}
		for (Intent i : toStart) {
			// Each screen not yet shown is printed and drawn before a new one covers it.
			showAll();
			Activity child = start(i);
			if (child != null && waiting.containsKey(i)) {
				callers.put(child, i);
			}
			busy = true;
		}
		// Non-short-circuit |, so alarms and narration are still polled in a round that was
		// already busy.
		return busy | fireDueAlarms() | playNarration();
	}

	/** Prints and draws each screen not shown yet (when {@link #screens} is set). */
	public void showAll() {
		for (Activity a : activities) {
			if (screens != null && !shown.contains(a)) {
				shown.add(a);
				System.out.println("SCREEN " + describe(a));
				try {
					// Numbered in the order shown, e.g. 3-TerraFutebolMainActivity.png for the
					// third screen.
					screenshot(a, new File(screens, shown.size() + "-" + a.getClass().getSimpleName() + ".png"));
				} catch (Exception e) {
					System.out.println("  (no picture: " + e + ")");
				}
			}
		}
	}

	/** The activity's name and the texts a person sees on it. */
	public static String describe(Activity a) {
		StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden and gone subtrees add nothing, even where text is set.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Draws the activity's window into a PNG (needs GraphicsMode NATIVE). */
	public static void screenshot(Activity a, File png) throws Exception {
		View v = a.getWindow().getDecorView();
		// At least 1×1: a window never laid out has size 0, which createBitmap rejects.
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * What realtime.html does in a device's browser engine, which Robolectric's WebView lacks: for
	 * each narration browser a running service loaded, reads the channel from the page's Android
	 * interface, asks the server for the messages after the last one and hands each to insert.
	 */
	public boolean playNarration() {
		// a page polls as soon as it is loaded, then about every second here
		boolean due = System.currentTimeMillis() - lastPoll >= 1000;
		if (due) {
			lastPoll = System.currentTimeMillis();
		}
		boolean busy = false;
		try {
			for (Service s : new ArrayList<Service>(services.values())) {
				for (WebView wv : webViews(s)) {
					String url = shadowOf(wv).getLastLoadedUrl();
					Object page = shadowOf(wv).getJavascriptInterface("Android");
					// Skips other pages and pages without the Android interface; between due polls
					// it skips pages already polled, so a newly loaded page polls at once.
					if (url == null || !url.contains("realtime.html") || page == null || !due && polled.containsKey(wv)) {
						continue;
					}
					String channel = (String) page.getClass().getMethod("getChannel").invoke(page);
					// The first poll asks from 0; later ones ask from the next value the server
					// gave last.
					Integer since = polled.containsKey(wv) ? polled.get(wv) : 0;
					InputStream in = new URL("http://realtime.example/narration?channel=" + URLEncoder.encode(channel, "UTF-8") + "&since=" + since).openStream();
					JSONObject answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
					in.close();
					JSONArray messages = answer.getJSONArray("messages");
					Method insert = page.getClass().getMethod("insert", String.class, int.class, String.class);
					for (int i = 0; i < messages.length(); i++) {
						// Message i gets number since + i, e.g. since 4 with three messages gives
						// 4, 5 and 6; the server's next sets the following since.
						insert.invoke(page, channel, since + i, messages.get(i).toString());
						busy = true;
					}
					polled.put(wv, answer.getInt("next"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return busy;
	}

	/** The WebViews a running service holds (the narration browsers). */
	public List<WebView> webViews(Service s) throws IllegalAccessException {
		List<WebView> list = new ArrayList<WebView>();
		// Only fields declared by the service's own class, not inherited ones; WebViews held in a
		// List field count too.
		for (Field f : s.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			Object o = f.get(s);
			if (o instanceof WebView) {
				list.add((WebView) o);
			} else if (o instanceof List) {
				for (Object e : (List<?>) o) {
					if (e instanceof WebView) {
						list.add((WebView) e);
					}
				}
			}
		}
		return list;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
