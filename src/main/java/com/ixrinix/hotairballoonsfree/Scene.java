/*
 * Owns the sky, balloon and plane-promo drawers and composes each frame on an off-screen buffer
 * the size of the whole scroll area. draw paints the background, balloons and promos in that
 * order, then copies the visibleRect slice to the screen. A touch on a promo opens its page in a
 * browser activity.
 */
package com.ixrinix.hotairballoonsfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;

import com.ixrinix.util.ResourceUtils;

public final class Scene {
	private Context context;
	private SkyBackground background;
	private BalloonEngine balloonEngine;
	private PlaneEngine planeEngine;
	public Bitmap buffer = null;
	private Canvas canvas;

	
	public Scene(Context context) {
		this.context = context;

		background = new SkyBackground(context);
		balloonEngine = new BalloonEngine(context);
		planeEngine = new PlaneEngine(context);
		
	    SharedPreferences prefs = context.getSharedPreferences("com.ixrinix.hotairballoons.settings", Context.MODE_PRIVATE);
		applySettings(prefs);
	}

	
	public final void applySettings(SharedPreferences prefs) {
		balloonEngine.layerCount = Integer.parseInt(prefs.getString("balloon_layers", "3"));
		balloonEngine.balloonCount = Integer.parseInt(prefs.getString("balloon_number", "20"));
	}
	

	public final void draw(Canvas canvas) {
		if (buffer == null) {
			// Built lazily, so setting buffer to null forces a new buffer and canvas that match
			// the current scrollRect.
			this.buffer = Bitmap.createBitmap(Viewport.scrollRect.width(), Viewport.scrollRect.height(), Bitmap.Config.ARGB_8888);
			this.canvas = new Canvas (buffer);
		}
		
		background.draw (this.canvas);
		
		balloonEngine.drawBalloons (this.canvas);
		
		planeEngine.drawPromos (this.canvas);
	
		// Only the scrolled window is copied, scaled from visibleRect to the screen rectangle.
		canvas.drawBitmap(buffer, Viewport.visibleRect, Viewport.getScreenRect(), null);
	}

	
	public final void handleTouch(MotionEvent event) {
		int eventX = Math.round (event.getRawX());
		int eventY = Math.round (event.getRawY());
		
		int promoIndex = planeEngine.promoAt(eventX, eventY);
		if (promoIndex >= 0) {
			//Open the webpage
			Intent viewPage = new Intent(Intent.ACTION_VIEW);
			// Required when starting an activity from a context that is not an Activity.
			viewPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String pageUrl = ResourceUtils.getStringResource (context, "location"+promoIndex);
			viewPage.setData(Uri.parse(pageUrl));
			context.startActivity (viewPage);
		}
	}

}
