/*
 * Hosts the wallpaper: each onCreateEngine builds a HotAirEngine, keeps it in a static field, and
 * listens to the settings file so any change reloads that engine's settings. Engines post their
 * frame callbacks to the handler made here.
 */
package com.ixrinix.hotairballoonsfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;

public class LiveWallpaperService extends WallpaperService implements
        OnSharedPreferenceChangeListener {

    private static HotAirEngine engine;

    final Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		LiveWallpaperService.engine = new HotAirEngine(this);
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.ixrinix.hotairballoons.settings", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        
		return LiveWallpaperService.engine;
	}

	@Override
	public void onDestroy() {
		if (LiveWallpaperService.engine != null)
			LiveWallpaperService.engine.onDestroy();
		// Lets the dead engine, its scene and bitmaps go, and stops settings changes reaching it.
		LiveWallpaperService.engine = null;
		// Removes the listener registered in onCreateEngine so preference changes stop calling
		// this service.
		getApplicationContext().getSharedPreferences("com.ixrinix.hotairballoons.settings", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		
        super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Reloads the frame delay and balloon counts for whichever engine was created last.
		LiveWallpaperService.engine.loadSettings();
	}

}
