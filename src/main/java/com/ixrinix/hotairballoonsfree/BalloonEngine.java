/*
 * Moves, draws and respawns hot air balloons on the scene buffer, one step per drawBalloons call.
 * The constructor loads one bitmap per balloon type by name, and the first bitmap's size serves as
 * the source rectangle and size basis for every type. Each frame walks the layers back to front,
 * lifting and drawing balloons. It then reuses at most one inactive or empty slot to spawn a new
 * balloon below the scene.
 */
package com.ixrinix.hotairballoonsfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.util.BitmapBounds;
import com.ixrinix.util.ResourceUtils;

import java.util.Random;

public final class BalloonEngine {
	public int balloonCount = 25;
	public int layerCount = 3;

	private int typeCount = 0;
	private int drawnCount = 0;
	private int initialized = -1;
	
	private int spawnRangeX = 0;
	private int spawnMinY = -1;
	private int spawnMaxY = 0;
	
	private Rect bitmapBounds;
	private Bitmap[] balloonBitmaps;

	/**
	 * Fixed pool of slots; only the first balloonCount are moved and drawn, while spawning
	 * searches the whole array for a free slot.
	 */
	private Balloon[] balloons = new Balloon[50];

	private Random random;

	
	public BalloonEngine(Context context) {
		typeCount = Integer.parseInt(context.getString(R.string.numBalloonTypes));
		balloonBitmaps = new Bitmap[typeCount];
		
		String resourceName = null;
		for (int i=0,c=typeCount; i<c; i++) {
			resourceName = "balloon" + Integer.toString(i+1);
			
			balloonBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getResourceId (context, "drawable", resourceName, "com.ixrinix.hotairballoonsfree"));
		}
	    
		bitmapBounds = BitmapBounds.createBounds(balloonBitmaps[0]);

	    random = new Random(System.currentTimeMillis());
	}

	public final void drawBalloons(Canvas canvas) {
		Balloon balloon = null;
		
		// Spawn limits are derived from scrollRect on the first draw only; with scroll height 800
		// and bitmap height 100, new balloons start between y 900 and 1199, below the scene.
		if (initialized<0) {
			initialized = 1;
			spawnRangeX = Viewport.scrollRect.width() - (int) Math.round((bitmapBounds.width() * 1.5)); //Range of positions x-wise
			
			spawnMinY = Viewport.scrollRect.height() + bitmapBounds.height();
			spawnMaxY = Viewport.scrollRect.height() + bitmapBounds.height() * 4;
		}
		
		drawnCount = 0;
		
	    for (int layer=0, layerCount=this.layerCount; layer<layerCount; layer++) {
			for (int i=0, c=balloonCount; i<c; i++) {	

				balloon = balloons[i]; //Only read once
				
				if (balloon!=null && balloon.layer >= layer) {
					//A balloon moves up once for every layer up to its own,
					//so balloons in front layers rise faster
					balloon.bounds.top--;
					balloon.bounds.bottom--;
					if (balloon.bounds.bottom < -50) {
						balloon.active = false;
					}
				}
				
				// Back layers are drawn first so front layers paint over them.
				if (balloon!=null && balloon.active && balloon.layer == layer) {
					canvas.drawBitmap(balloonBitmaps[balloon.type], bitmapBounds, balloon.bounds, null);
	
					drawnCount++;
				}
			}
	    }

		if (drawnCount < balloonCount) {
			//Then there are balloons that need to be repositioned somewhere in the spawnable range
			//TODO: Make spawnable range the whole bottom
			int layer = random.nextInt (layerCount); //Picks a layer
			// Yields 1..typeCount, stored below as type-1, which is an index into balloonBitmaps.
			int type = ((typeCount > 1) ? random.nextInt(typeCount) + 1 : 1); // Chooses a random balloon image


			int newXPosition = Viewport.scrollRect.width() / 2; //Range of positions x-wise

			if (this.spawnRangeX > 0) {
				newXPosition = random.nextInt(this.spawnRangeX);
			}
		
			int newYPosition = random.nextInt(spawnMaxY - spawnMinY) + spawnMinY;

			for (int i=0, c=balloons.length; i<c; i++) {
				if (balloons[i]==null || !balloons[i].active) {
					if (balloons[i]==null) {
						balloons[i] = new Balloon();
					}
					balloons[i].type = (type-1);
					balloons[i].active = true;
					balloons[i].layer = layer;
					balloons[i].bounds = new Rect();
					balloons[i].bounds.top = newYPosition;
					balloons[i].bounds.left = newXPosition;
					// A balloon in layer 0 of 3 with a 90 px tall bitmap gets round(90*1/3) = 30
					// px, while layer 2 gets full size.
					balloons[i].bounds.bottom = balloons[i].bounds.top + Math.round(bitmapBounds.height() * ((layer+1) / (float) layerCount)); //Bigger for front layers
					balloons[i].bounds.right = balloons[i].bounds.left + Math.round(bitmapBounds.width() * ((layer+1) / (float) layerCount)); //Bigger for front layers
					break;
				}
			}
		}	
	}
}
