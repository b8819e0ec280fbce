package com.ixrinix.hotairballoonsfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

/**
 * Plays the wallpaper system's part, and no more, for the tests and the start: creates the
 * service and its engine, hands the engine a SurfaceHolder over a screen bitmap and calls the
 * engine's lifecycle in the order a device would.
 */
final class WallpaperHost {
	final Bitmap screen;
	final LiveWallpaperService service;
	final HotAirEngine engine;
	final SurfaceHolder holder;
	int frames = 0;

	WallpaperHost(int width, int height) {
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						frames++;
						return new Canvas(screen);
					}
					return null;
				});
		service = Robolectric.setupService(LiveWallpaperService.class);
		engine = (HotAirEngine) service.onCreateEngine();
	}

	/**
	 * Creates the engine and its surface, scrolls to offset (0 to 1) over pages home-screen pages
	 * and shows the wallpaper.
	 */
	void start(int pages, float offset) {
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
		scroll(pages, offset);
		engine.onVisibilityChanged(true);
	}

	void scroll(int pages, float offset) {
		engine.onOffsetsChanged(offset, 0f, pages > 1 ? 1f / (pages - 1) : 0f, 0f, 0, 0);
	}

	void stop() {
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
	}

	/** Lets the main looper, and so the frame loop, run for ms milliseconds. */
	static void run(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Lets the frame loop run for ms milliseconds; returns the frames drawn meanwhile. */
	int framesIn(long ms) {
		int before = frames;
		run(ms);
		return frames - before;
	}

	/** The screen's pixels, row by row. */
	int[] pixels() {
		int[] pixels = new int[screen.getWidth() * screen.getHeight()];
		screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		return pixels;
	}

	/** Touches the screen at x, y; returns the page that it asked to open, or null. */
	Intent tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		return shadowOf(service.getApplication()).getNextStartedActivity();
	}

	/** Opens the settings screen that the wallpaper's meta-data names, as the wallpaper picker does. */
	static PreferenceActivity openSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ResolveInfo resolved = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		String name = new WallpaperInfo(context, resolved).getSettingsActivity();
		return (PreferenceActivity) Robolectric.buildActivity(
				Class.forName(name).asSubclass(Activity.class)).setup().get();
	}

	/**
	 * Picks value for key as a user does: taps the setting, waits for its list to show, then taps
	 * the value.
	 */
	static void choose(PreferenceActivity settings, String key, String value) {
		ListPreference preference = (ListPreference) settings.findPreference(key);
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
		run(100);
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		int index = preference.findIndexOfValue(value);
		choices.performItemClick(null, index, index);
		run(100);
	}
}
