/*
 * Any broadcast this receiver gets starts the TICKERLIVELISTENER service action; the incoming
 * intent's extras are not passed along.
 */
package br.com.lanbelix.fyt.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TickerLiveListenerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(
				"br.com.lanbelix.fyt.services.TICKERLIVELISTENER"));
	}
}
