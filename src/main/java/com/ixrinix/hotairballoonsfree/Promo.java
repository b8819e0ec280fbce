/*
 * Holds the state of one flying plane promotion: position, direction, visibility, text, index and
 * text box.
 */
package com.ixrinix.hotairballoonsfree;

import android.graphics.Rect;

public final class Promo {
	public Rect bounds;
	public boolean movingLeft = true;
	public boolean active = false;
	public String text = "";
	public int promoIndex = -1;
    public Rect textBounds = new Rect();
}
