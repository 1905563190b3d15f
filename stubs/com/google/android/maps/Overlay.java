/*
 * Stand-in for Google Maps v1 (com.google.android.maps, not served): a layer drawn over the map, offered every tap on it.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Returns true when this overlay handled the tap, so that no overlay below is offered it.
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
