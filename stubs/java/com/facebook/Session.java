// Stand-in for the Facebook SDK's Session: opening with login allowed signs in at once as the user named in a properties file
// (system property facebook.user, else stubs/facebook-user.properties); the token is kept in SharedPreferences.
package com.facebook;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	static final String SAVE_KEY = "com.facebook.Session";
	private static final String PREFS = "com.facebook.session";
	private static Session active;

	private final Context context;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;
	private String token;
	private boolean tokenRemoved;

	public Session(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		token = prefs().getString("access_token", null);
		state = token != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	static Properties user() {
		Properties p = new Properties();
		try {
			Reader r = new InputStreamReader(new FileInputStream(
					System.getProperty("facebook.user", "stubs/facebook-user.properties")), "UTF-8");
			try {
				p.load(r);
			} finally {
				r.close();
			}
			return p;
		} catch (Exception e) {
			return null;
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session s = new Session(activity);
		if (!allowLoginUI && s.state != SessionState.CREATED_TOKEN_LOADED) {
			return null;
		}
		setActiveSession(s);
		s.openForRead(new OpenRequest(activity).setCallback(callback));
		return s;
	}

	/**
	 * cachingStrategy is ignored and the bundle holds only a boolean flag. The session is rebuilt
	 * from the token in preferences, unlike the SDK, which restores the saved Session from the
	 * bundle.
	 */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.getBoolean(SAVE_KEY)) {
			return null;
		}
		Session s = new Session(context);
		s.addCallback(callback);
		return s;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public String getAccessToken() {
		return token;
	}

	public void openForRead(OpenRequest request) {
		if (request != null) {
			addCallback(request.callback);
		}
		// Opening a session that is already opened or closed returns quietly here, unlike the SDK,
		// which throws UnsupportedOperationException.
		if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
			return;
		}
		if (token == null) {
			Properties p = user();
			token = p == null ? null : p.getProperty("access_token");
			if (token == null) {
				setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("no Facebook user configured"));
				return;
			}
			prefs().edit().putString("access_token", token).commit();
		}
		tokenRemoved = false;
		setState(SessionState.OPENED, null);
	}

	public void closeAndClearTokenInformation() {
		prefs().edit().remove("access_token").commit();
		token = null;
		tokenRemoved = true;
		setState(SessionState.CLOSED, null);
	}

	void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void setState(final SessionState newState, final Exception exception) {
		state = newState;
		final List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (StatusCallback c : targets) {
					c.call(Session.this, newState, exception);
				}
			}
		});
	}

	@Override
	public String toString() {
		return "{Session state:" + state + ", token:" + (tokenRemoved ? "ACCESS_TOKEN_REMOVED" : token == null ? "null" : "{AccessToken}") + "}";
	}
}
