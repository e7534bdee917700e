package com.garrorel.pcradio;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	/** The "PCRadio" preferences, the file that SettingsFragment edits. */
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("PCRadio", Context.MODE_PRIVATE);
	}
}
