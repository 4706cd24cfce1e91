/*
 * Holds the app's cloud-to-device message permission name as a string constant.
 */
package br.com.lanbelix.fyt.android;

public final class Manifest {
	public static final class permission {
        public static final String C2D_MESSAGE = "br.com.lanbelix.fyt.android.permission.C2D_MESSAGE";
    }
}
