/*
 * On any broadcast it receives, stops the service addressed by the minute-by-minute listen action
 * and starts the ticker live listener service, both through implicit action intents.
 */
package br.com.lanbelix.fyt.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LanguageChangeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		context.stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));
		context.startService(new Intent("br.com.lanbelix.fyt.services.TICKERLIVELISTENER"));
	}

}
