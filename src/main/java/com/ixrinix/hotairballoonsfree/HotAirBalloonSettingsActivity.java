/*
 * Preference screen built from livewallpaper_settings and stored in the same named preferences
 * file that the service and engine read. It registers itself for changes, but its callback does
 * nothing; engines pick up edits through the service's listener or when they become visible again.
 */
package com.ixrinix.hotairballoonsfree;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class HotAirBalloonSettingsActivity extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(
				"com.ixrinix.hotairballoons.settings");
		addPreferencesFromResource(R.xml.livewallpaper_settings);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * This method is required by OnSharedPreferenceChangeListener.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

}
