/*
 * Checks the promo plane both on the drawn screen and through its engine alone. centreOf finds the
 * plane, or its white banner, as the mean position of all pixels of one colour on a WallpaperHost
 * screen, and the first two tests sample it after each 33 ms step of the frame loop. The third
 * test calls PlaneEngine.drawPromos directly on RecordingCanvas objects and compares each frame
 * with the one before it.
 */
package com.ixrinix.hotairballoonsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Native graphics mode makes the screen bitmap hold real pixels, which centreOf reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaneTest {
	static final int PLANE = 0xFF37474F;

	/** The centre of the pixels of that colour on the screen, or null if there are none. */
	static Point centreOf(WallpaperHost host, int colour) {
		int width = host.screen.getWidth();
		int[] pixels = host.pixels();
		// For matching pixels at indexes 0 and 2 of a 4-wide screen, x is (0 + 2) / 2 = 1 and y is
		// 0.
		long x = 0, y = 0, count = 0;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == colour) {
				x += i % width;
				y += i / width;
				count++;
			}
		}
		return count == 0 ? null : new Point((int) (x / count), (int) (y / count));
	}

	@Test
	public void planeWithBannerCrossesOnceEveryInterval() {
		WallpaperHost host = new WallpaperHost(400, 600);
		host.start(1, 0f);
		// first is the frame count when the plane first shows, last the first frame it is gone
		// after that, and next the frame it shows again; -1 means not yet.
		int first = -1, last = -1, next = -1;
		boolean banner = false;
		while (next < 0 && host.frames < 2000) {
			WallpaperHost.run(33);
			Point plane = centreOf(host, PLANE);
			if (plane != null && first < 0) {
				first = host.frames;
				// On a 400 px screen the plane's centre must first appear within 120 px of either
				// side.
				assertTrue("enters at an edge: " + plane, plane.x < 120 || plane.x > 280);
			} else if (plane != null && last >= 0) {
				next = host.frames;
			} else if (plane == null && first >= 0 && last < 0) {
				last = host.frames;
			}
			// Any white pixel while the plane is on screen counts as its banner.
			banner |= plane != null && centreOf(host, Color.WHITE) != null;
		}
		assertTrue("appears after the interval: " + first, first > 900 && first < 910);
		assertTrue("crosses and leaves: " + last, last > first + 40 && last < first + 200);
		assertTrue(banner);
		// Crossings start exactly 900 frames apart, the same count as the wait before the first.
		assertEquals(900, next - first);
	}

	@Test
	public void touchOnPlaneOrBannerOpensItsPromoAtAnyScrollOffset() {
		WallpaperHost host = new WallpaperHost(400, 600);
		// Five pages at offset 0.5 scroll the view, so a touch must match the scrolled position.
		host.start(5, 0.5f);
		Point plane = null, banner = null;
		while ((plane == null || banner == null) && host.frames < 1200) {
			WallpaperHost.run(33);
			plane = centreOf(host, PLANE);
			banner = centreOf(host, Color.WHITE);
		}
		assertNotNull(plane);
		// A point 150 px above or below the plane, whichever stays inside the 600 px screen, must
		// open nothing.
		assertNull("empty sky", host.tap(plane.x, plane.y > 300 ? plane.y - 150 : plane.y + 150));

		Intent onPlane = host.tap(plane.x, plane.y);
		assertEquals(Intent.ACTION_VIEW, onPlane.getAction());
		assertTrue((onPlane.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(onPlane.getDataString(), Arrays.asList("https://example.com/rides", "https://example.com/festival").contains(onPlane.getDataString()));
		// The banner opens the same page as its plane.
		assertEquals(onPlane.getData(), host.tap(banner.x, banner.y).getData());
	}

	@Test
	public void planeLeavesOnlyOnceItsBannerIsOffScreen() {
		Viewport.setScreenSize(400, 600);
		Viewport.updateOffsets(0f, 0f, 0f, 0f, 0, 0);
		PlaneEngine engine = new PlaneEngine(RuntimeEnvironment.getApplication());
		Set<Boolean> directions = new HashSet<>();
		RecordingCanvas before = new RecordingCanvas();
		boolean seen = false;
		// The loop stops once the plane has been seen leaving past both edges, or after 9000
		// frames.
		for (int frame = 0; frame < 9000 && directions.size() < 2; frame++) {
			RecordingCanvas canvas = new RecordingCanvas();
			engine.drawPromos(canvas);
			if (!before.bitmaps.isEmpty()) {
				// The first bitmap and first rectangle of the previous frame are taken as the
				// plane and its banner.
				Rect plane = before.bitmaps.get(0), banner = before.rects.get(0);
				boolean planeOnScreen = plane.right > 0 && plane.left < 400;
				boolean bannerOnScreen = banner.right >= 0 && banner.left <= 400;
				seen |= planeOnScreen;
				// Plane bounds are strict while banner bounds include the edges; a frame without
				// bitmaps resets seen, so each crossing is checked from its own entry.
				if (seen && !planeOnScreen) {
					// Gone from view, the plane is drawn again as long as its banner still shows.
					assertEquals(bannerOnScreen, !canvas.bitmaps.isEmpty());
					// true when the plane left past the right edge, false past the left.
					directions.add(plane.left >= 400);
				}
			} else {
				seen = false;
			}
			before = canvas;
		}
		assertEquals(2, directions.size());
	}
}
