/*
 * Checks the device's API level against 16 and 21 for notification features.
 */
package util;

import android.os.Build;

public class ApiCompat {

	public static boolean supportsExpandedNotifications() {
		return Build.VERSION.SDK_INT >= 16;
	}

	public static boolean supportsLockscreenVisibility() {
		return Build.VERSION.SDK_INT >= 21;
	}
}
