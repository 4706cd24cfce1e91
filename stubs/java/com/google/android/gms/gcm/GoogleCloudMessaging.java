// Stand-in for Google Play services' GoogleCloudMessaging: register returns an id made once per install (kept in SharedPreferences).
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Makes a local random id, unlike GCM, whose register contacts Google's servers over the
	 * network.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			id = "APA91" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
