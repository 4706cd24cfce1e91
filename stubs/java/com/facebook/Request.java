// Stand-in for the Facebook SDK's Request: /me answers the signed-in user of the properties file; other requests are logged and sent nowhere.
package com.facebook;

import java.util.Properties;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle params;
	private final HttpMethod method;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle params, HttpMethod method, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.params = params;
		this.method = method;
		this.callback = callback;
	}

	Response run() {
		Log.i("com.facebook", method + " " + graphPath + " (not sent) message=" + params.getString("message")
				+ " link=" + params.getString("link"));
		if (session == null || !session.isOpened()) {
			return new Response("error: session not open");
		}
		return new Response("logged only, not sent");
	}

	/**
	 * Returns nothing, unlike the SDK method, which returns the RequestAsyncTask it starts; here
	 * no network call is made.
	 */
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				GraphUser user = null;
				if (session != null && session.isOpened()) {
					final Properties p = Session.user();
					if (p != null) {
						user = new GraphUser() {
							public String getId() { return p.getProperty("id"); }
							public String getName() { return p.getProperty("name"); }
							public String getFirstName() { return p.getProperty("first_name"); }
							public String getUsername() { return p.getProperty("username"); }
						};
					}
				}
				callback.onCompleted(user, new Response(user == null ? "error: no user" : "me id=" + user.getId()));
			}
		});
	}
}
