/* Stand-in for the Crittercism crash-report service, which is not rebuilt: reports go to the log. */
package com.crittercism.app;

import android.util.Log;

public class Crittercism {

	static final String TAG = "Crittercism";

	public static void leaveBreadcrumb(String breadcrumb) {
		Log.i(TAG, "Breadcrumb: " + breadcrumb);
	}

	public static void logHandledException(Throwable exception) {
		Log.w(TAG, "Handled exception", exception);
	}
}
