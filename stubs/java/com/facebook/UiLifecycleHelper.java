// Stand-in for the Facebook SDK's UiLifecycleHelper: keeps an active Session and reports its state changes to the activity's callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;
	private SessionState pausedState;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session s = Session.restoreSession(activity, null, callback, savedInstanceState);
			Session.setActiveSession(s != null ? s : new Session(activity));
		}
	}

	public void onResume() {
		Session s = Session.getActiveSession();
		if (s == null) {
			return;
		}
		s.addCallback(callback);
		if (pausedState != null && pausedState != s.getState() && callback != null) {
			callback.call(s, s.getState(), null);
		}
		pausedState = null;
	}

	public void onPause() {
		Session s = Session.getActiveSession();
		if (s != null) {
			s.removeCallback(callback);
			pausedState = s.getState();
		}
	}

	/**
	 * Empty here, unlike the SDK, which hands the login result to the active session.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(Session.SAVE_KEY, Session.getActiveSession() != null);
	}
}
