/*
 * Writes debug log lines, under the tag "PCRadio" unless another tag is given.
 */
package util;

import android.util.Log;

public class Logger {

	static final String TAG = "PCRadio";

	public static void log(String text) {
		log(TAG, text);
	}

	public static void log(String tag, String text) {
		// String.valueOf logs a null text as "null".
		Log.d(tag, String.valueOf(text));
	}

	public static void logAll(String tag, Object... parts) {
		StringBuilder text = new StringBuilder();
		for (Object part : parts) {
			text.append(part);
		}
		log(tag, text.toString());
	}
}
