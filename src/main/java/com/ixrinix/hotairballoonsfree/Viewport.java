package com.ixrinix.hotairballoonsfree;

import android.graphics.Rect;

/**
 * Static layout state shared by every engine: screen size, scroll area and the visible window
 * within it.
 */
public final class Viewport {
	//Shared graphics configuration items
	public static int screenWidth = 1;
	public static int screenHeight = 1;
	public static float offsetX;
	public static float offsetY;
	public static float offsetXStep;
	public static float offsetYStep;
	public static int xPixels;
	public static int yPixels;
	public static int pageCount;

	private static Rect screenRect = new Rect(0,0,1,1);
	public static Rect scrollRect = new Rect(0,0,1,1); //The rectangle that bounds the scene as drawn
	public static boolean scrollRectComputed = false; //Computed once the pageCount is determined

	//Used by the various engines for view-relative positioning
	public static Rect visibleRect = new Rect(0,0,1,1); //The rectangle of the actual visible window as scrolled
	
	public static final Rect getScreenRect() {
		return screenRect;
	}

	
	public static final void updateOffsets(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		offsetX = xOffset;
		offsetY = yOffset;
		offsetXStep = xOffsetStep;
		offsetYStep = yOffsetStep;
		xPixels = xPixelOffset;
		yPixels = yPixelOffset;
		
		// Uses the previous pageCount, so the scroll area keeps being recomputed while pageCount
		// is 1 and stays fixed afterwards until setScreenSize.
		if (Viewport.pageCount == 1) {
			//Then we might be changing the scrollRect
			Viewport.scrollRectComputed = false;
		}
		
		if (Viewport.offsetXStep == 0) {  //Prevents divide by 0
			Viewport.pageCount = 1;
		} else {
			// A step of 0.25 gives round(4 + 1) = 5 pages.
			Viewport.pageCount = Math.round (1f/Viewport.offsetXStep + 1);
		}
		
		if (!scrollRectComputed) {
	        // Each extra page adds half a screen: a 720 px screen with 5 pages gives 720 + 360 * 4
	        // = 2160 px.
	        Viewport.scrollRect = new Rect(0, 0, Viewport.screenWidth + (Viewport.screenWidth/2)*(Viewport.pageCount-1), Viewport.screenHeight);
	        Viewport.scrollRectComputed = true;
		}
		
		// With scroll width 2160, screen 720 and offsetX 0.5, the window starts at 720.
		int visibleLeft = Math.round ((Viewport.scrollRect.width() - Viewport.screenWidth)*Viewport.offsetX);
		Viewport.visibleRect = new Rect(visibleLeft, 0, Viewport.screenWidth+visibleLeft, Viewport.screenHeight);
	}

	
	public static final void setScreenSize(int width, int height) {
        Viewport.screenWidth = width;
        Viewport.screenHeight = height;
        Viewport.screenRect = new Rect (0, 0, Viewport.screenWidth, Viewport.screenHeight);
        Viewport.scrollRectComputed = false;
	}
}
