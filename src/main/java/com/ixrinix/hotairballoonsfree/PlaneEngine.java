package com.ixrinix.hotairballoonsfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.ixrinix.util.BitmapBounds;
import com.ixrinix.util.ResourceUtils;

import java.util.Random;

/**
 * Flies one promotional plane with a trailing text banner across the scene, at most once every
 * frameInterval frames.
 */
public class PlaneEngine extends BroadcastReceiver {
	/**
	 * One slot, so at most one plane is ever on screen.
	 */
	private Promo[] promos = new Promo[1];
	private int activeCount = 0;
	private long frameCounter = 0L;
	/**
	 * At the default 33 ms frame delay, 900 frames is about 29.7 seconds.
	 */
	private static int frameInterval = 900; //The number of frames between appearances
	private int promoTypeCount=1;

    private Paint rectPaint;
    private Paint textPaint;
    private boolean textSizeSet = false;
    private Bitmap planeRight; //The bitmap for the airplane flying to the right (starting from the left)
    private Bitmap planeLeft; //The bitmap for the airplane flying to the left (starting from the right)
    private Rect planeBounds; //A source rectangle for the bitmap so we don't need to recompute it
    private Random random; //For randomly choosing which promotion to display
    private Context context;


    public PlaneEngine(Context context) {
    	this.context = context;
        planeLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.plane_left);
        planeRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.plane_right);
        planeBounds = BitmapBounds.createBounds(planeLeft);
        
    	textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        rectPaint = new Paint();
        rectPaint.setColor(Color.WHITE);
        
        random = new Random(System.currentTimeMillis());
        
        // Must equal the number of promoN and locationN strings; a value of 0 makes nextInt throw
        // when a plane spawns.
        promoTypeCount = Integer.parseInt(context.getString(R.string.numPromos));
    }
	
	
	
    /**
     * Return the index of the promo at x, y; or -1 if none
     * @param x
     * @param y
     * @return the promo index, or -1 if no promo is at that point
     */
    public final int promoAt(int x, int y) {
    	Promo promo = null;
    	Rect bounds = null;
    	for (int i=0, c=promos.length; i<c; i++) {
    		promo = promos[i];
    		if (promo != null && promo.active) {
    			bounds = new Rect(promo.bounds);
				//TODO: Make this more efficient
    			bounds.left = bounds.left - Viewport.visibleRect.left; //Convert to visible-window coordinates
    			bounds.right = bounds.right - Viewport.visibleRect.left;
    			if (bounds.contains(x, y)) {
    				//The click was within the plane bitmap's bounds
    				return promo.promoIndex;
    			}
    			
    			bounds = new Rect(promo.textBounds);
				//TODO: Make this more efficient
    			bounds.left = bounds.left - Viewport.visibleRect.left; //Convert to visible-window coordinates
    			bounds.right = bounds.right - Viewport.visibleRect.left;
    			if (bounds.contains(x, y)) {
    				//The click was within the text bounds
    				return promo.promoIndex;
    			}
    		}
    	}
    	
    	return -1;
    }
	

    
    public final void drawPromos(Canvas canvas) {
    	activeCount = 0;
    	
    	if (!textSizeSet) {
    		// Done on the first draw, because planeBounds is known by then; a 40 px tall plane
    		// gives 30 px text.
    		textPaint.setTextSize((float) (planeBounds.height() * .75));
    		textSizeSet = true;
    	}
    	
    	for (int i=0, c=promos.length; i<c; i++) {
    		if (promos[i] != null && promos[i].active) {

    			// getTextBounds overwrites textBounds every frame, so the adjustments below are
    			// relative to the fresh measurement rather than accumulating across frames.
    			textPaint.getTextBounds(promos[i].text, 0, promos[i].text.length(), promos[i].textBounds);
    			promos[i].textBounds.top = (int)(promos[i].textBounds.top + (promos[i].bounds.top + textPaint.getTextSize())); //Adjusts relative to promo bounds; we want plane in middle
    			promos[i].textBounds.bottom = promos[i].bounds.bottom + promos[i].textBounds.bottom; 
    			//The bitmap is drawn every time it is supposed to be visible, even if it hasn't moved.
	    		if (promos[i].active) {
	    			activeCount++;
	
	    			// When movingLeft is true the plane enters at the right edge, is drawn with
	    			// planeLeft and moves 10 px left per frame, drawn before it moves.
	    			if (promos[i].movingLeft) {
	    				canvas.drawBitmap(planeLeft, planeBounds, promos[i].bounds, null);
	            		promos[i].bounds.left -= 10;
	            		promos[i].bounds.right -= 10;
	            		
	            		// Places the banner behind the plane, to its right.
	            		promos[i].textBounds.left += promos[i].bounds.right + 10;
	            		promos[i].textBounds.right += promos[i].bounds.right + 20;
	            		
            			
	                    canvas.drawRect(promos[i].textBounds, rectPaint);
	            		canvas.drawText(promos[i].text, promos[i].textBounds.exactCenterX(), promos[i].textBounds.exactCenterY() + textPaint.getTextSize() / 3, textPaint);
	
	            		// The plane leaves only once its trailing banner is fully off the left
	            		// edge.
	            		if (promos[i].textBounds.right < 0) {
	            			promos[i].active = false;
	            		}
	    			} else {
	    				canvas.drawBitmap(planeRight, planeBounds, promos[i].bounds, null);
	            		promos[i].bounds.left+=10;
	            		promos[i].bounds.right+=10;
	            		
	            		// The banner trails to the left of a plane moving right, with a 10 px gap.
	            		promos[i].textBounds.left = promos[i].bounds.left - promos[i].textBounds.width() - 20;
	            		promos[i].textBounds.right = promos[i].bounds.left - 10;
	            		
	                    canvas.drawRect(promos[i].textBounds, rectPaint);
	            		canvas.drawText(promos[i].text, promos[i].textBounds.exactCenterX(), promos[i].textBounds.exactCenterY() + textPaint.getTextSize() / 3, textPaint);
	
	            		if (promos[i].textBounds.left > Viewport.scrollRect.width()) {
	            			promos[i].active = false;
	            		}
	    			}
	    		}
    		}
    	}
    	
    	// The counter is reset only when a plane spawns, so the interval runs from the previous
    	// spawn, not from when that plane left.
    	frameCounter++;
    	if (activeCount <= 0 && frameCounter >= PlaneEngine.frameInterval) {
    		// Runs only when activeCount is 0, so this loop covers just the first slot.
    		for (int i=0, c=1-activeCount; i<c; i++) {
    			if (promos[i] == null) {
    				promos[i] = new Promo();
    			}
    			if (!promos[i].active) {
    				promos[i].movingLeft = (random.nextInt (2) == 0);
    				promos[i].bounds = new Rect();
    				if (promos[i].movingLeft) {
    					promos[i].bounds.left = Viewport.scrollRect.width();
    					promos[i].bounds.right = promos[i].bounds.left + planeBounds.width();
    				} else {
    					promos[i].bounds.right = 0;
    					promos[i].bounds.left = -planeBounds.width();
    				}
    				// Top falls between 10% and 85% of the scroll height minus the plane height;
    				// for height 800 and a 60 px plane, nextInt(540) + 80 gives 80 to 619. nextInt
    				// throws if 75% of the height does not exceed the plane height.
    				promos[i].bounds.top = random.nextInt ((int) Math.round(Viewport.scrollRect.height() * .75) - planeBounds.height()) + (int) Math.round(Viewport.scrollRect.height() * .1);
    				promos[i].bounds.bottom = promos[i].bounds.top + planeBounds.height();
    				promos[i].active = true;
    				promos[i].promoIndex = random.nextInt (promoTypeCount);
    				promos[i].text = ResourceUtils.getStringResource (context, "promo" + promos[i].promoIndex);
    				frameCounter = 0L;
    				break;
    			}
    		}
    	}
    }

	@Override
	public void onReceive(Context context, Intent intent) {
	}

    
}
