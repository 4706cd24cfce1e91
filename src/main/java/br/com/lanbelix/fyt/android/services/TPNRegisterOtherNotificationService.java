/*
 * Turns red- and yellow-card push topics on or off for the registration id from GcmUtilities,
 * depending on the NOTIF_INFO extra, which defaults to false and thus to unsubscribe. It builds
 * the same set of ids in both directions: every copa_id_live entry when Utilities.isTerraNaCopa
 * holds, otherwise myTeams[1], plus myTeams[0] unless getTeamSelected() returns 2. Only the entry
 * format differs between the two directions.
 */
package br.com.lanbelix.fyt.android.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.lanbelix.fyt.android.GcmUtilities;
import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TpnServerUtilities;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.ArrayList;

public class TPNRegisterOtherNotificationService extends IntentService {

	public TPNRegisterOtherNotificationService() {
		super("TPNRegisterOtherNotificationService");
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onHandleIntent(Intent intent) {

		TerraFutebolApplication app = (TerraFutebolApplication) getApplication();
		
		Context context = app.getApplicationContext();
		String regId = GcmUtilities.getRegistrationId(context);
		
		boolean isTrue = intent.getBooleanExtra("NOTIF_INFO", false);
		
		String[] live_id = context.getResources().getStringArray(R.array.copa_id_live);			
			
		ArrayList<String> myNOtifications = new ArrayList<String>();

		// Register entries take the "KEY:KEY_<id>" form and are sent along with the uppercase
		// country code. For id 7 that gives "NOTIF_CARD_RED:NOTIF_CARD_RED_7".
		if (isTrue) {

			if(Utilities.isTerraNaCopa(app)){
				for(int i=0;i<live_id.length;i++){
					myNOtifications.add("NOTIF_CARD_RED:NOTIF_CARD_RED_" + live_id[i]);
					myNOtifications.add("NOTIF_CARD_YELLOW:NOTIF_CARD_YELLOW_" + live_id[i]);
				}
			}else{
			myNOtifications.add("NOTIF_CARD_RED:NOTIF_CARD_RED_" + app.myTeams[1].id_live);
			myNOtifications.add("NOTIF_CARD_YELLOW:NOTIF_CARD_YELLOW_" + app.myTeams[1].id_live);
			}
			
			// Index 2 from getTeamSelected() leaves myTeams[0] out, in both branches.
			if (app.getTeamSelected() != 2) {
				myNOtifications.add("NOTIF_CARD_RED:NOTIF_CARD_RED_" + app.myTeams[0].id_live);
				myNOtifications.add("NOTIF_CARD_YELLOW:NOTIF_CARD_YELLOW_" + app.myTeams[0].id_live);
			}

			if (myNOtifications.size() > 0) {
				TpnServerUtilities.register(context,
						regId, myNOtifications, app.getCountryAbrev()
								.toUpperCase());
			}

		} else {	
			
			// Unregister entries are the bare topic ids, such as "NOTIF_CARD_RED_7", with no
			// country code.
			if (Utilities.isTerraNaCopa(app)) {
				for (int i = 0; i < live_id.length; i++) {
					myNOtifications.add("NOTIF_CARD_RED_" + live_id[i]);
					myNOtifications.add("NOTIF_CARD_YELLOW_" + live_id[i]);
				}
			} else {
				myNOtifications.add("NOTIF_CARD_RED_" + app.myTeams[1].id_live);
				myNOtifications.add("NOTIF_CARD_YELLOW_"
						+ app.myTeams[1].id_live);
			}

			if (app.getTeamSelected() != 2) {
				myNOtifications.add("NOTIF_CARD_RED_" + app.myTeams[0].id_live);
				myNOtifications.add("NOTIF_CARD_YELLOW_"
						+ app.myTeams[0].id_live);
			}

			// No server call is made when the list is empty, which happens in the copa branch when
			// copa_id_live has no entries and getTeamSelected() returns 2.
			if (myNOtifications.size() > 0) {
				TpnServerUtilities.unregister(context, regId,
						myNOtifications);
			}
		}
	}
}
