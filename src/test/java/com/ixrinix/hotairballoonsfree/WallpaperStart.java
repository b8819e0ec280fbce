package com.ixrinix.hotairballoonsfree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the wallpaper on Robolectric, which plays no wallpaper system: WallpaperHost does that
 * part. Left out of the plain test run; run it with
 * mvn test -Dtest=WallpaperStart [-Dwidth=720 -Dheight=1280 -Dpages=5 -Doffset=0.5 -Dseconds=10
 * -Dsettings=balloon_number=10,balloon_layers=2 -Dpng=target/wallpaper.png -Dtap=360,400]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {

	@Test
	public void start() throws Exception {
		WallpaperHost host = new WallpaperHost(Integer.getInteger("width", 720), Integer.getInteger("height", 1280));
		host.start(Integer.getInteger("pages", 5), Float.parseFloat(System.getProperty("offset", "0.5")));

		String settings = System.getProperty("settings", "");
		if (!settings.isEmpty()) {
			// The settings screen covers the wallpaper while the user picks.
			host.engine.onVisibilityChanged(false);
			PreferenceActivity screen = WallpaperHost.openSettings();
			for (String setting : settings.split(",")) {
				String[] keyValue = setting.split("=");
				WallpaperHost.choose(screen, keyValue[0].trim(), keyValue[1].trim());
				System.out.println("Chose " + setting.trim() + " on the settings screen");
			}
			screen.finish();
			host.engine.onVisibilityChanged(true);
		}

		WallpaperHost.run(Math.round(Double.parseDouble(System.getProperty("seconds", "10")) * 1000));
		String png = System.getProperty("png", "target/wallpaper.png");
		try (OutputStream out = new FileOutputStream(png)) {
			host.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Drew " + host.frames + " frames; the last one is in " + png);

		String tap = System.getProperty("tap", "");
		if (!tap.isEmpty()) {
			String[] xy = tap.split(",");
			Intent opened = host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
			System.out.println(opened == null ? "The touch at " + tap + " opened nothing"
					: "The touch at " + tap + " opened " + opened.getDataString());
		}
		host.stop();
	}
}
