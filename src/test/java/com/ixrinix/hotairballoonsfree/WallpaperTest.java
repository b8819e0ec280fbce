/*
 * Checks the balloon scene on a WallpaperHost screen: the frame rate, the upward drift, how
 * home-screen pages widen the scene buffer and move the visible window, and that the frame loop
 * stops when hidden or when the surface is destroyed. One test instead drives BalloonEngine
 * directly on RecordingCanvas objects to check layer sizes, drawing order and speeds.
 * topmostBalloonRow scans for the first pixel that is not the SKY colour.
 */
package com.ixrinix.hotairballoonsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	static final int SKY = 0xFF87CEEB;

	/** The first row of the screen that shows anything but sky, or the screen height. */
	static int topmostBalloonRow(WallpaperHost host) {
		int[] pixels = host.pixels();
		for (int i = 0; i < pixels.length; i++) {
			// Pixels run row by row, so the first non-sky index divided by the width is its row.
			if (pixels[i] != SKY) {
				return i / host.screen.getWidth();
			}
		}
		return host.screen.getHeight();
	}

	@Test
	public void drawsSkyAndBalloonsRisingFromBelowAtTheFrameDelay() {
		WallpaperHost host = new WallpaperHost(400, 600);
		host.start(1, 0f);
		// With a 33 ms delay, 3000 ms gives 3000 / 33 = 90 frames, within 1.
		assertEquals(3000 / 33, host.framesIn(3000), 1);

		assertEquals(SKY, host.screen.getPixel(0, 0));
		int early = topmostBalloonRow(host);
		// After 3 s the highest balloon is still in the lower half of the 600 px screen; 9 s later
		// it must be in the upper half.
		assertTrue("balloons enter at the bottom: " + early, early > 300 && early < 600);
		WallpaperHost.run(9000);
		assertTrue("balloons rise", topmostBalloonRow(host) < 300);
	}

	@Test
	public void backLayersAreSmallerSlowerAndDrawnFirst() {
		Viewport.setScreenSize(400, 600);
		Viewport.updateOffsets(0f, 0f, 0f, 0f, 0, 0);
		BalloonEngine engine = new BalloonEngine(RuntimeEnvironment.getApplication());
		RecordingCanvas previous = null;
		for (int frame = 0; frame < 400; frame++) {
			RecordingCanvas canvas = new RecordingCanvas();
			engine.drawBalloons(canvas);
			List<Rect> drawn = canvas.bitmaps;
			for (int i = 0; i < drawn.size(); i++) {
				Rect balloon = drawn.get(i);
				// Full size is the whole bitmap's 130 px: 43, 87 and 130 by layer.
				int layer = Math.round(balloon.height() * 3 / 130f) - 1;
				assertEquals(Math.round(130 * (layer + 1) / 3f), balloon.height());
				assertTrue("back layers first", i == 0 || drawn.get(i - 1).height() <= balloon.height());
				// A rectangle of the previous frame with the same left edge and height is taken as
				// the same balloon, which must have risen layer + 1 px, so 1, 2 or 3 px a frame;
				// the first frame has nothing to compare.
				for (Rect before : previous == null ? drawn.subList(0, 0) : previous.bitmaps) {
					if (before.left == balloon.left && before.height() == balloon.height()) {
						assertEquals("layer " + layer + " speed", layer + 1, before.top - balloon.top);
					}
				}
			}
			previous = canvas;
		}
	}

	@Test
	public void scrollingWidensTheSceneAndMovesTheVisibleWindow() {
		WallpaperHost host = new WallpaperHost(400, 600);
		// Before the home screen reports its pages, the scene is one screen wide.
		host.start(1, 0f);
		host.scroll(5, 0f);
		WallpaperHost.run(5000);
		Bitmap buffer = host.engine.scene.buffer;
		// Each page past the first adds half a screen: 400 + 4 × 200 = 1200 px.
		assertEquals(400 + 200 * 4, buffer.getWidth());
		assertTrue(Bitmap.createBitmap(buffer, 0, 0, 400, 600).sameAs(host.screen));

		host.scroll(5, 1f);
		// The window's left edge is offset × (buffer width − screen width): 1 × (1200 − 400) =
		// 800.
		assertTrue(Bitmap.createBitmap(buffer, 800, 0, 400, 600).sameAs(host.screen));

		host.engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, 300, 500);
		host.scroll(3, 0.5f);
		// After resizing to 300 by 500 with three pages, the buffer is 300 + 2 × 150 = 600 wide,
		// and offset 0.5 puts the window at 0.5 × (600 − 300) = 150.
		assertEquals(new Rect(0, 0, 300 + 150 * 2, 500), new Rect(0, 0, host.engine.scene.buffer.getWidth(), host.engine.scene.buffer.getHeight()));
		assertEquals(150, Viewport.visibleRect.left);
	}

	@Test
	public void hidingOrDestroyingTheSurfaceStopsTheFrameLoop() {
		WallpaperHost host = new WallpaperHost(400, 600);
		host.start(1, 0f);
		host.engine.onVisibilityChanged(false);
		assertEquals(0, host.framesIn(1000));

		host.engine.onVisibilityChanged(true);
		// Showing again restarts the loop on the same surface; more than 25 leaves room below the
		// 30 a second that the 33 ms delay gives.
		assertTrue(host.framesIn(1000) > 25);

		host.engine.onSurfaceDestroyed(host.holder);
		assertEquals(0, host.framesIn(1000));
	}
}
