/*
 * Stand-in for Google Maps v1 (com.google.android.maps, not served): one place on an ItemizedOverlay.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/**
	 * Null, the default, draws the overlay's default marker.
	 */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/**
	 * stateBitset is ignored; the library sets that state on the marker.
	 */
	public Drawable getMarker(int stateBitset) {
		return marker;
	}
}
