/*
 * Checks that the launcher shows the player fragment in the settings container, under a visible
 * action bar titled "All countries" once the list has loaded.
 */
package com.garrorel.pcradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrorel.pcradio.fragments.PhonePlayerFragment;

import org.junit.Test;

public class OpenAppTest extends AppTest {

	@Test
	public void launcherOpensPlayerUnderActionBar() throws Exception {
		launchWithList();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.settings_fragment_container) instanceof PhonePlayerFragment);
		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals("All countries", activity.getSupportActionBar().getTitle());
	}
}
