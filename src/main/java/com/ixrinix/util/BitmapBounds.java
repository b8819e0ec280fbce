package com.ixrinix.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Utility functions for Bitmaps.
 */
public final class BitmapBounds {
    /**
     * Source rectangle for drawBitmap that covers the whole bitmap; callers
     * keep it so it is computed once per bitmap.
     */
    public static Rect createBounds(Bitmap bitmap) {
        Rect bounds = new Rect();
        bounds.top = 0;
        bounds.bottom = bitmap.getHeight();
        bounds.left = 0;
        bounds.right = bitmap.getWidth();
        
        return bounds;
    }
}
