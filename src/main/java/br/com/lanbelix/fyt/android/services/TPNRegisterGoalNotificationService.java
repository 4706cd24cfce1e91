/*
 * Subscribes or unsubscribes this device's push registration id to goal, CHANGE_TIME_2,
 * CHANGE_TIME_8 and card topics through TpnServerUtilities. Nothing happens unless app.user is
 * set. When app.lastTeamId is set, it drops every prior subscription, rebuilds the list from the
 * appConfig flags, registers it, and clears lastTeamId. Otherwise the NOTIF_INFO extra switches
 * only the goal and half-time topics on or off. Topic ids come from myTeams[0] (skipped when
 * getTeamSelected() returns 2) and from either every copa_id_live entry, when
 * Utilities.isTerraNaCopa holds, or myTeams[1].
 */
package br.com.lanbelix.fyt.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.lanbelix.fyt.android.GcmUtilities;
import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TpnServerUtilities;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.ArrayList;

public class TPNRegisterGoalNotificationService extends IntentService {

	public TPNRegisterGoalNotificationService() {
		super("TPNRegisterGoalNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		TerraFutebolApplication app = (TerraFutebolApplication) getApplication();

		// Without a user the intent is ignored and no server call is made.
		if (app.user != null) {

			Context context = app.getApplicationContext();
			String regId = GcmUtilities.getRegistrationId(context);
			
			// Read on every intent, but used only when Utilities.isTerraNaCopa is true.
			String[] live_id = context.getResources().getStringArray(R.array.copa_id_live);			
			
			ArrayList<String> myNOtifications = new ArrayList<String>();
			
			TFLog.d("br.com.lanbelix.futebol", "[1] Configurando a notificacao GOL e CHANGE_TIME...");
			
			if (app.lastTeamId != null) {
				// The two-argument unregister is called first, so the list built below replaces
				// the earlier subscriptions rather than adding to them.
				TpnServerUtilities.unregister(context, regId);
				TFLog.d("br.com.lanbelix.futebol", "[2] Desregistrou as notificações anteriores...");
				
				// Register entries have the form "KEY:KEY_<id>"; for id 123 that gives
				// "NOTIF_GOL:NOTIF_GOL_123".
				if (app.appConfig.notification_start.equals("Y")) {
					if (app.getTeamSelected() != 2) {
						myNOtifications.add("NOTIF_GOL:NOTIF_GOL_" + app.myTeams[0].id_live);
						myNOtifications.add("NOTIF_CHANGE_TIME_2:NOTIF_CHANGE_TIME_2_" + app.myTeams[0].id_live);
						myNOtifications.add("NOTIF_CHANGE_TIME_8:NOTIF_CHANGE_TIME_8_" + app.myTeams[0].id_live);
						}
					if(Utilities.isTerraNaCopa(app)){
						for(int i=0;i<live_id.length;i++){
							if (app.appConfig.notification_start.equals("Y")) {
							myNOtifications.add("NOTIF_GOL:NOTIF_GOL_" + live_id[i]);
							myNOtifications.add("NOTIF_CHANGE_TIME_2:NOTIF_CHANGE_TIME_2_" + live_id[i]);
							myNOtifications.add("NOTIF_CHANGE_TIME_8:NOTIF_CHANGE_TIME_8_" + live_id[i]);
							}
						}
					}else{
					myNOtifications.add("NOTIF_GOL:NOTIF_GOL_" + app.myTeams[1].id_live);
					myNOtifications.add("NOTIF_CHANGE_TIME_2:NOTIF_CHANGE_TIME_2_" + app.myTeams[1].id_live);
					myNOtifications.add("NOTIF_CHANGE_TIME_8:NOTIF_CHANGE_TIME_8_" + app.myTeams[1].id_live);
					}
					TFLog.d("br.com.lanbelix.futebol", "[3] Registrou a notificacao GOL e CHANGE_TIME...");
				}

				// Card topics are governed by notification_events, separately from
				// notification_start.
				if (app.appConfig.notification_events.equals("Y")) {
					if (app.getTeamSelected() != 2) {
						myNOtifications.add("NOTIF_CARD_RED:NOTIF_CARD_RED_" + app.myTeams[0].id_live);
						myNOtifications.add("NOTIF_CARD_YELLOW:NOTIF_CARD_YELLOW_" + app.myTeams[0].id_live);
						}
					if(Utilities.isTerraNaCopa(app)){
						for(int i=0;i<live_id.length;i++){
							if (app.appConfig.notification_events.equals("Y")) {
							myNOtifications.add("NOTIF_CARD_YELLOW:NOTIF_CARD_YELLOW_" + live_id[i]);
							myNOtifications.add("NOTIF_CARD_RED:NOTIF_CARD_RED_" + live_id[i]);
							}
						}
					}else{
					myNOtifications.add("NOTIF_CARD_RED:NOTIF_CARD_RED_" + app.myTeams[1].id_live);
					myNOtifications.add("NOTIF_CARD_YELLOW:NOTIF_CARD_YELLOW_" + app.myTeams[1].id_live);
					}
					TFLog.d("br.com.lanbelix.futebol", "[4] Registrou a notificacao CHANGE_TIME...");
				}

				// The news topic is added only on this rebuild path and only when
				// Utilities.isTerraNaCopa holds. A country of "br" gives NOTIF_NOTICIA_TC_BR.
				if (app.appConfig.notification_news.equals("Y") && Utilities.isTerraNaCopa(app)) {
						myNOtifications.add("NOTIF_NOTICIA:NOTIF_NOTICIA_TC_"
									+ app.getCountryAbrev().toUpperCase());
				}

				// notificacao aplicada para registro
				if (myNOtifications.size() > 0) {
					// The uppercase country code goes along with the list, and the call is skipped
					// when no flag added an entry.
					TpnServerUtilities.register(context,
							regId, myNOtifications, app.getCountryAbrev()
							.toUpperCase()); 
				}

				// Clearing lastTeamId sends later intents to the NOTIF_INFO branch until something
				// sets the field again.
				app.lastTeamId = null;				
			} else {
				// A missing NOTIF_INFO extra reads false, which takes the unsubscribe branch.
				boolean isTrue = intent.getBooleanExtra("NOTIF_INFO", false);

				if (isTrue) {
					if (app.getTeamSelected() != 2) {
						myNOtifications.add("NOTIF_GOL:NOTIF_GOL_" + app.myTeams[0].id_live);
						myNOtifications.add("NOTIF_CHANGE_TIME_2:NOTIF_CHANGE_TIME_2_" + app.myTeams[0].id_live);
						myNOtifications.add("NOTIF_CHANGE_TIME_8:NOTIF_CHANGE_TIME_8_" + app.myTeams[0].id_live);
						}
					if(Utilities.isTerraNaCopa(app)){
						for(int i=0;i<live_id.length;i++){
							myNOtifications.add("NOTIF_GOL:NOTIF_GOL_" + live_id[i]);
							myNOtifications.add("NOTIF_CHANGE_TIME_2:NOTIF_CHANGE_TIME_2_" + live_id[i]);
							myNOtifications.add("NOTIF_CHANGE_TIME_8:NOTIF_CHANGE_TIME_8_" + live_id[i]);
						}
					}else{
					myNOtifications.add("NOTIF_GOL:NOTIF_GOL_" + app.myTeams[1].id_live);
					myNOtifications.add("NOTIF_CHANGE_TIME_2:NOTIF_CHANGE_TIME_2_" + app.myTeams[1].id_live);
					myNOtifications.add("NOTIF_CHANGE_TIME_8:NOTIF_CHANGE_TIME_8_" + app.myTeams[1].id_live);
					}
					
					if (myNOtifications.size() > 0) {
						TpnServerUtilities.register(context,
								regId, myNOtifications, app.getCountryAbrev()
										.toUpperCase());
					}
					TFLog.d("br.com.lanbelix.futebol", "[5] Registrou a notificacao GOL e CHANGE_TIME...");
				} else {	
					// Unregister entries are the bare topic id without the "KEY:" prefix, so id
					// 123 gives "NOTIF_GOL_123". Only goal and half-time topics are removed here;
					// card and news topics are left as they are.
					if(Utilities.isTerraNaCopa(app)){
						for(int i=0;i<live_id.length;i++){
							myNOtifications.add("NOTIF_GOL_" + live_id[i]);
							myNOtifications.add("NOTIF_CHANGE_TIME_2_" + live_id[i]);
							myNOtifications.add("NOTIF_CHANGE_TIME_8_" + live_id[i]);
						}
					}else{
						myNOtifications.add("NOTIF_GOL_" + app.myTeams[1].id_live);
						myNOtifications.add("NOTIF_CHANGE_TIME_2_" + app.myTeams[1].id_live);
						myNOtifications.add("NOTIF_CHANGE_TIME_8_" + app.myTeams[1].id_live);
					}
				
					if (app.getTeamSelected() != 2) {
						myNOtifications.add("NOTIF_GOL_" + app.myTeams[0].id_live);
						myNOtifications.add("NOTIF_CHANGE_TIME_2_" + app.myTeams[0].id_live);
						myNOtifications.add("NOTIF_CHANGE_TIME_8_" + app.myTeams[0].id_live);
						TFLog.d("br.com.lanbelix.futebol", "[6] Desregistrou a notificacao GOL e CHANGE_TIME...");
					}

					if (myNOtifications.size() > 0) {
						TpnServerUtilities.unregister(context, regId,
								myNOtifications);
					}
					TFLog.d("br.com.lanbelix.futebol", "[6] Desregistrou a notificacao GOL e CHANGE_TIME...");
				}
			}
		}
	}
}
