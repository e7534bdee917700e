/*
 * When the sleep timer's alarm arrives with the message "off", stops playback through
 * RadioController and clears the "timer" preference so the timer reads as off.
 */
package com.garrorel.pcradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrorel.pcradio.service.RadioController;

/** Receives the sleep timer's alarm that SleepTimeDialog schedules. */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("off".equals(intent.getStringExtra("message"))) {
			RadioController.stopPlayback(context);
			AppPreferences.getPrefs(context).edit().putBoolean("timer", false).apply();
		}
	}
}
