package br.com.lanbelix.fyt.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each push intent to GcmIntentService, holding a wake lock until the service releases it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The explicit component sends the push to GcmIntentService, whatever the incoming intent
		// named.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		// Only an ordered broadcast (as GCM sends) can carry a result.
		if (isOrderedBroadcast()) {
			setResultCode(Activity.RESULT_OK);
		}
	}
}
