/*
 * Opens the settings screen from the menu, changes values through their preference objects, and
 * checks that the player obeys them after going back or relaunching.
 */
package com.garrorel.pcradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import org.junit.Test;

/** Job 17: the settings screen edits the "PCRadio" preferences, which the player obeys. */
public class SettingsTest extends AppTest {

	/**
	 * Returns the fragment in the settings container once the title shows Settings.
	 */
	private PreferenceFragment openSettings() {
		menu(R.id.menu_item_settings);
		assertEquals("Settings", activity.getSupportActionBar().getTitle());
		return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment_container);
	}

	@Test
	public void basicPlayerHidesEqualizerAndLockscreenSettingSetsVisibility() throws Exception {
		launchWithList();
		PreferenceFragment settings = openSettings();
		((ListPreference) settings.findPreference("pref_radio_player")).setValue("Basic");
		((CheckBoxPreference) settings.findPreference("pref_enable_lockscreen_controls")).setChecked(false);
		// Back pops the settings fragment; the Basic player then hides the equalizer item, and
		// with lockscreen controls off the playing notification, id 10, is private.
		back();
		assertEquals("Basic", prefs().getString("pref_radio_player", ""));
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_equalizer).isVisible());

		tapChannel(1);
		Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(10);
		assertEquals(Notification.VISIBILITY_PRIVATE, notification.visibility);
	}

	@Test
	public void scrollToActiveStationSettingIsObeyed() throws Exception {
		launchWithList();
		// The played channel is in group 2, so with scrolling on a relaunch expands that group
		// again, and with it off the group stays collapsed.
		groups().expandGroup(2);
		StartApp.settle();
		groups().performItemClick(null, 6, 0);
		controller.pause().stop().destroy();
		launch();
		StartApp.settle();
		assertTrue(groups().isGroupExpanded(2));

		((CheckBoxPreference) openSettings().findPreference("pref_scroll_to_active_station")).setChecked(false);
		controller.pause().stop().destroy();
		launch();
		StartApp.settle();
		assertFalse(groups().isGroupExpanded(2));
	}
}
