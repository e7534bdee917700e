/*
 * Plays channel 1, opens the equalizer screen from the menu and checks that presets, the preset
 * arrows, a bass bar moved by key, the toggles, the preamp bar and reset show up in the saved
 * preferences and in the equalizer and compressor that RadioService holds. The effect's level
 * range is set by hand first, so each band level can be checked as a gain scaled to 1500
 * millibels.
 */
package com.garrorel.pcradio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.garrorel.pcradio.AppTest;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.StartApp;
import com.garrorel.pcradio.fragments.EQSettingsFragment;

import org.junit.Test;

/** Job 18: the equalizer screen, saved and applied to the playing audio by RadioService. */
public class EqualizerTest extends AppTest {

	@Test
	public void presetsBarsToggleAndResetReachPlayingAudio() throws Exception {
		launchWithList();
		RadioService service = tapChannel(1);
		// The host's part, as a device does: a band level range for the playing audio's equalizer.
		service.equalizer.setParameter(Equalizer.PARAM_LEVEL_RANGE, AudioEffect.concatArrays(
				AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500)));
		menu(R.id.menu_item_equalizer);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.settings_fragment_container) instanceof EQSettingsFragment);
		assertEquals("Equalizer", activity.getSupportActionBar().getTitle());
		Spinner presets = view(R.id.spEQPresets);
		SeekBar bass = view(R.id.sbEqualizer0);

		// Preset 3 in numbers: bar progress is 50 + 50 × gain, so .24 gives 62, and a band level
		// is gain × 1500, the top of the range set above, so .24 gives 360 and .1 gives 150.
		presets.setSelection(3);
		StartApp.settle();
		// The preset's gains themselves: .24 on bar 0, .1 on bar 2.
		assertEquals(62, bass.getProgress());
		assertEquals(0.24f, prefs().getFloat("pref_eq_param_0", 0), 0.001f);
		// Five bands here: band b takes the gain of bar 2b.
		assertLevels(service, 360, 150, 0, 0, 0);

		click(R.id.btnPrevPreset);
		assertEquals(2, presets.getSelectedItemPosition());
		presets.setSelection(1);
		// The arrows cycle over positions 1 to count − 1, skipping position 0: back from 1 wraps
		// to the last preset, and forward from the last returns to 1.
		click(R.id.btnPrevPreset);
		assertEquals(presets.getCount() - 1, presets.getSelectedItemPosition());
		click(R.id.btnNextPreset);
		assertEquals(1, presets.getSelectedItemPosition());

		// Under preset 1, bar 0 sits at 50 (gain 0), so one right step gives 51, a gain of .02.
		// Moving a bar puts the spinner on position 0 and saves 0 as pref_selected_eq.
		bass.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		StartApp.settle();
		assertEquals(0, presets.getSelectedItemPosition());
		assertEquals(0, prefs().getInt("pref_selected_eq", -1));
		assertEquals(51, bass.getProgress());
		assertEquals(0.02f, prefs().getFloat("pref_eq_param_0", 0), 0.001f);

		// A Manual bar keeps its place when the screen opens again.
		bass.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		bass.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		back();
		menu(R.id.menu_item_equalizer);
		presets = view(R.id.spEQPresets);
		bass = view(R.id.sbEqualizer0);
		assertEquals(53, bass.getProgress());
		assertEquals(0.06f, prefs().getFloat("pref_eq_param_0", 0), 0.001f);

		this.<ToggleButton>view(R.id.cbEqualizer).performClick();
		this.<ToggleButton>view(R.id.cbCompressor).performClick();
		((SeekBar) view(R.id.sbPreamp)).setProgress(40);
		StartApp.settle();
		assertTrue(service.equalizer.getEnabled());
		assertTrue(service.compressor.getEnabled());
		// A preamp of 40 adds .4 to every band: (.06 + .4) × 1500 = 690 for band 0, and .4 × 1500
		// = 600 for the flat bands.
		assertLevels(service, 690, 600, 600, 600, 600);

		click(R.id.btnResetEq);
		assertEquals(1, presets.getSelectedItemPosition());
		assertEquals(0, prefs().getFloat("pref_eq_preamp", 1), 0);
		assertFalse(prefs().getBoolean("pref_compressor_enabled", true));
		assertFalse(service.compressor.getEnabled());
		assertLevels(service, 0, 0, 0, 0, 0);

		back();
		click(R.id.btn_play);
		click(R.id.btn_play);
		// After a stop and a replay, the equalizer is still on and the compressor still off, as
		// the toggles and reset left them.
		assertTrue(service.equalizer.getEnabled());
		assertFalse(service.compressor.getEnabled());
	}

	private static void assertLevels(RadioService service, int... levels) {
		for (short band = 0; band < levels.length; band++) {
			// A tolerance of one millibel absorbs rounding of the float gains; only as many bands
			// as there are levels passed get checked.
			assertEquals(levels[band], service.equalizer.getBandLevel(band), 1);
		}
	}
}
