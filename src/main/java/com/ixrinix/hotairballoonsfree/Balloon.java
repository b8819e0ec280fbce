/*
 * Mutable state for one balloon: its bitmap index, depth layer, whether it is drawn, and its
 * destination rectangle on the scene buffer.
 */
package com.ixrinix.hotairballoonsfree;

import android.graphics.Rect;

public final class Balloon {
	public int layer;
	public boolean active;
	public Rect bounds;
	public int type;

	@Override
	public final String toString() {
		return "Type: " + type + " Layer: " + layer + " isActive: " + Boolean.toString(active) + " dest: " + bounds.toShortString();
	}
}
