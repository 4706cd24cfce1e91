package br.com.lanbelix.fyt.android;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * A device refuses an implicit service intent only for a targetSdkVersion of 21 or more;
 * Robolectric 4.18 refuses it always. The app targets 19 and starts its services by action.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowImplicitServiceContext extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
