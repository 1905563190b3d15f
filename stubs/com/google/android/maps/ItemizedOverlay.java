/*
 * Stand-in for Google Maps v1 (com.google.android.maps, not served): an overlay of items built by
 * createItem, each drawn with its own marker or the default one, with one focused item.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();
	private int lastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the marker's bounds so that its centre lies on the item's point.
	 */
	protected static Drawable boundCenter(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Builds the items again, through size and createItem.
	 */
	protected final void populate() {
		List<Item> built = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			built.add(createItem(i));
		}
		items = built;
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	public Item getFocus() {
		return lastFocusedIndex >= 0 && lastFocusedIndex < items.size() ? items.get(lastFocusedIndex) : null;
	}

	/**
	 * Null clears the focus.
	 */
	public void setFocus(Item item) {
		lastFocusedIndex = items.indexOf(item);
	}

	protected void setLastFocusedIndex(int lastFocusedIndex) {
		this.lastFocusedIndex = lastFocusedIndex;
	}

	/**
	 * Called with the index of the item whose marker was tapped; focuses it.
	 */
	protected boolean onTap(int index) {
		setFocus(getItem(index));
		return true;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(point, null);
		Point at = new Point();
		// The marker drawn last lies on top, so it is hit first.
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), at);
			if (markerOf(i).getBounds().contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/**
	 * The shadow flag is ignored, so a call with it true draws the markers again, where the
	 * library class draws only their shadows on that pass.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point at = new Point();
		for (int i = 0; i < items.size(); i++) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), at);
			canvas.save();
			canvas.translate(at.x, at.y);
			markerOf(i).draw(canvas);
			canvas.restore();
		}
	}

	private Drawable markerOf(int i) {
		Drawable marker = items.get(i).getMarker(0);
		return marker != null ? marker : defaultMarker;
	}
}
