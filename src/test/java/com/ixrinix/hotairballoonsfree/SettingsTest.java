/*
 * Checks that the settings screen named in the wallpaper's meta-data shows the stored values, and
 * that choices made on it change a running WallpaperHost. settingsFile opens the preferences file
 * that the test seeds and reads back. countBalloons measures the effect of balloon_number by
 * counting connected areas of the screen that are not sky.
 */
package com.ixrinix.hotairballoonsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayDeque;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	static SharedPreferences settingsFile() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.ixrinix.hotairballoons.settings", Context.MODE_PRIVATE);
	}

	/** Counts the separate shapes on the sky; balloons that overlap count as one. */
	static int countBalloons(WallpaperHost host) {
		int width = host.screen.getWidth();
		int[] pixels = host.pixels();
		int count = 0;
		// Flood fill over a fresh copy of the pixels: each non-sky pixel left unvisited starts a
		// new shape, which is painted sky while its four neighbours are followed through a stack,
		// so no pixel is counted twice.
		ArrayDeque<Integer> shape = new ArrayDeque<>();
		for (int start = 0; start < pixels.length; start++) {
			if (pixels[start] == WallpaperTest.SKY) {
				continue;
			}
			count++;
			shape.push(start);
			pixels[start] = WallpaperTest.SKY;
			while (!shape.isEmpty()) {
				int p = shape.pop();
				// Left and right neighbours are skipped at row ends so a shape does not wrap: on a
				// 400 px row, pixel 400 has no left neighbour rather than 399. Up and down
				// neighbours fall out through the bounds check.
				for (int q : new int[] {p - width, p + width, p % width > 0 ? p - 1 : -1, p % width < width - 1 ? p + 1 : -1}) {
					if (q >= 0 && q < pixels.length && pixels[q] != WallpaperTest.SKY) {
						pixels[q] = WallpaperTest.SKY;
						shape.push(q);
					}
				}
			}
		}
		return count;
	}

	@Test
	public void settingsScreenOpensFromTheWallpaperMetaDataWithTheCurrentValues() throws Exception {
		// commit writes before the screen opens, so the summaries show 50 and 10, while
		// balloon_layers, left unset, shows 3.
		settingsFile().edit().putString("frame_rate", "50").putString("balloon_number", "10").commit();
		PreferenceActivity settings = WallpaperHost.openSettings();
		assertEquals(HotAirBalloonSettingsActivity.class, settings.getClass());
		assertEquals(3, settings.getListView().getCount());
		assertEquals("Slow (50 ms)", settings.findPreference("frame_rate").getSummary());
		assertEquals("3", settings.findPreference("balloon_layers").getSummary());
		assertEquals("10", settings.findPreference("balloon_number").getSummary());
	}

	@Test
	public void chosenValuesReachTheRunningWallpaper() throws Exception {
		WallpaperHost host = new WallpaperHost(400, 600);
		host.start(1, 0f);
		WallpaperHost.run(10000);
		// Overlapping balloons merge into one shape, so this count can only understate the
		// balloons.
		assertTrue(countBalloons(host) > 5);
		// A 33 ms delay gives about 30 frames a second, within 2.
		assertEquals(30, host.framesIn(1000), 2);

		PreferenceActivity settings = WallpaperHost.openSettings();
		WallpaperHost.choose(settings, "balloon_number", "5");
		// choose has run the loop only 100 ms since the pick, so the fewer balloons must already
		// be drawn.
		assertTrue(countBalloons(host) <= 5);
		WallpaperHost.choose(settings, "frame_rate", "100");
		assertEquals("100", settingsFile().getString("frame_rate", null));
		// A 100 ms delay gives 10 frames a second, within 1.
		assertEquals(10, host.framesIn(1000), 1);

		// Changed while hidden, it takes effect when the wallpaper shows again.
		host.engine.onVisibilityChanged(false);
		WallpaperHost.choose(settings, "frame_rate", "16");
		host.engine.onVisibilityChanged(true);
		// A 16 ms delay allows about 62 frames a second; the check accepts 57 to 63.
		assertEquals(60, host.framesIn(1000), 3);
	}
}
