package com.ixrinix.hotairballoonsfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Records where bitmaps and rectangles are drawn, in drawing order, instead of drawing them.
 */
final class RecordingCanvas extends Canvas {
	final List<Rect> bitmaps = new ArrayList<>();
	final List<Rect> rects = new ArrayList<>();

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
		bitmaps.add(new Rect(dst));
	}

	@Override
	public void drawRect(Rect rect, Paint paint) {
		rects.add(new Rect(rect));
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
	}
}
