package br.com.lanbelix.fyt.android;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * A device lets an app that targets API 20 or lower start services by an implicit action, as this
 * app does (the manifest targets 19); Robolectric's context refuses every implicit service intent.
 * Registered in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowLegacyContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent intent) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(intent);
		}
	}
}
