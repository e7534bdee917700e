/*
 * Preference screen built from R.xml.preferences and stored in the shared preferences file named
 * "PCRadio", which sets the action bar title when its host RadioActivity is created.
 */
package com.garrorel.pcradio.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;

import com.garrorel.pcradio.R;
import com.garrorel.pcradio.RadioActivity;

public class SettingsFragment extends PreferenceFragment {
	
	public static Fragment newInstance()
	{
		return new SettingsFragment();
	}
	
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        ((RadioActivity)getActivity()).getSupportActionBar().setTitle(R.string.settings_title);
    }
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource so the loaded preferences read and write
		// this file.
		getPreferenceManager().setSharedPreferencesName("PCRadio");
		addPreferencesFromResource(R.xml.preferences);
	}

}
