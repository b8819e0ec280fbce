package com.ixrinix.hotairballoonsfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Runs the frame loop on the service handler and forwards touch, size, scroll and settings changes
 * to the Scene.
 */
public final class HotAirEngine extends WallpaperService.Engine {
    boolean visible = false;
    int surfaceWidth = 0;
    int surfaceHeight = 0;
    
    private Context appContext;
    private final Runnable drawRunnable = new FrameRunnable(this);
    private int frameDelayMs = 33; //Delay between frames in milliseconds

    SurfaceHolder surfaceHolder;
    Scene scene;
    final LiveWallpaperService service;


    HotAirEngine(LiveWallpaperService service) {
        // Engine is an inner class of WallpaperService, so its constructor needs the outer service
        // instance.
        service.super();
        this.service = service;

        setTouchEventsEnabled(true);
    }



    final void drawFrame() {
        Canvas canvas = null;
        try {
	    	// A failed frame is swallowed so the loop below keeps rescheduling.
	    	canvas = surfaceHolder.lockCanvas();
	    	scene.draw(canvas);
        } catch (Exception e) {
        	//We might want to log this
        } finally {
        	if (canvas != null) {
        		surfaceHolder.unlockCanvasAndPost(canvas);
        	}
        }
		// Intentionally reschedule the next update outside the try/catch block above.
        service.handler.removeCallbacks(drawRunnable);
        if (visible) {
        	service.handler.postDelayed(drawRunnable, frameDelayMs);
        }
    }

    
    
    /**
     * Requires onCreate to have run, since it uses appContext and scene.
     */
    public final void loadSettings() {
		SharedPreferences prefs = appContext.getSharedPreferences("com.ixrinix.hotairballoons.settings", Context.MODE_PRIVATE);
        
		// The "frame_rate" value is a delay in milliseconds; 33 ms is about 30 frames per second.
		// A non-numeric value throws NumberFormatException.
		frameDelayMs = Integer.parseInt(prefs.getString("frame_rate", "33")); //Delay between frames in milliseconds
	
		scene.applySettings(prefs);
    }


    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        appContext = service.getApplicationContext();
        scene = new Scene(appContext);

        super.onCreate(surfaceHolder);
    }

    @Override
    public final void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
    	
    	super.onDesiredSizeChanged(desiredWidth, desiredHeight);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        service.handler.removeCallbacks(drawRunnable);
    }

	@Override
	public final void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
				yPixelOffset);

		// Checked before updateOffsets, which recomputes scrollRect when this flag is false or the
		// previous pageCount is 1; the buffer must then be rebuilt at the new size.
		if (!Viewport.scrollRectComputed || Viewport.pageCount == 1) {
			//The scroll area will be recomputed, so clear out the buffer so it can be recreated
			scene.buffer = null;
		}
		
		Viewport.updateOffsets(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		
		drawFrame();
	}

    @Override
    public final void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);

        // Clears Viewport.scrollRectComputed so the next offset change recomputes the scroll area.
        Viewport.setScreenSize(width, height);
        scene.buffer = null; //Rebuild the buffer so that it meets the new sizing requirements
        
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public final void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
    }

    @Override
    public final void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        // drawFrame reposts only while visible is true, so this stops the loop.
        visible = false;
        service.handler.removeCallbacks(drawRunnable);
        this.onDestroy();
    }

    @Override
    public final void onTouchEvent(MotionEvent e) {
        scene.handleTouch(e);
        super.onTouchEvent(e);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        if (visible) {
        	loadSettings(); //In case the settings were changed while this was not visible
            drawFrame();
        } else {
            service.handler.removeCallbacks(drawRunnable);
        }
        super.onVisibilityChanged(visible);
    }

}
