/*
 * Stores and reads the push registration id under one key of the app's private preferences file
 * (Constants.PREFS_NAME), so getRegistrationId returns what storeRegistrationId last committed.
 */
package br.com.lanbelix.fyt.android;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.lanbelix.fyt.android.util.Constants;

/**
 * Keeps the GCM registration id in the app's preferences.
 */
public class GcmUtilities {

	/**
	 * Both methods must use this same key inside the shared preferences file.
	 */
	private static final String PROPERTY_REG_ID = "br.com.lanbelix.futebol.GCM_REGISTRATION_ID";

	private GcmUtilities() {
	}

	/**
	 * Returns "" when no id is stored.
	 */
	public static String getRegistrationId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(PROPERTY_REG_ID, "");
	}

	public static void storeRegistrationId(Context context, String regId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(PROPERTY_REG_ID, regId);
		// commit writes synchronously before it returns, so a getRegistrationId right after sees
		// the new id.
		editor.commit();
	}
}
