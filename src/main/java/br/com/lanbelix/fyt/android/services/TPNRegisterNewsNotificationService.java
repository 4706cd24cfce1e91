/*
 * Turns the news push topic for the selected country on or off with the registration id from
 * GcmUtilities. When NOTIF_INFO is true it registers "NOTIF_NOTICIA:NOTIF_NOTICIA_TC_<COUNTRY>"
 * along with the country code; otherwise it unregisters the bare "NOTIF_NOTICIA_TC_<COUNTRY>".
 * Unlike the goal service, it does not check app.user.
 */
package br.com.lanbelix.fyt.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.lanbelix.fyt.android.GcmUtilities;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TpnServerUtilities;

public class TPNRegisterNewsNotificationService extends IntentService {

	public TPNRegisterNewsNotificationService() {
		super("TPNRegisterNewsNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		TerraFutebolApplication app = (TerraFutebolApplication) getApplication();
		
		Context context = app.getApplicationContext();
		String regId = GcmUtilities.getRegistrationId(context);
		
		// Uppercased before use, so "mx" gives the topic NOTIF_NOTICIA_TC_MX.
		String country = app.getCountryAbrev().toUpperCase();
		
		boolean isTrue = intent.getBooleanExtra("NOTIF_INFO", false);
		
		if (isTrue) {
			
			TpnServerUtilities.register(context,
					regId, "NOTIF_NOTICIA:NOTIF_NOTICIA_TC_" + country, country);
			
		} else {
			
			TpnServerUtilities.unregister(context, regId,
					"NOTIF_NOTICIA_TC_" + country);
		}
		
	}
}
