/*
 * Draws the whole sky bitmap stretched over scrollRect on each call, so it fills the scene buffer
 * and follows any resize without rebuilding state.
 */
package com.ixrinix.hotairballoonsfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.util.BitmapBounds;

public final class SkyBackground {
	private Bitmap skyBitmap;
	private Rect skyBounds;

	public SkyBackground(Context context) {
		skyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sky1);
		skyBounds = BitmapBounds.createBounds(skyBitmap);
	}
	
	public final void draw(Canvas canvas) {
		canvas.drawBitmap(skyBitmap, skyBounds, Viewport.scrollRect, null);
	}
}
