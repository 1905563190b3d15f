/*
 * One balloon view is built in the constructor and reused for every item. A marker tap goes
 * through onTap to setFocusFix, which records balloonIndex, fills the title and snippet, and
 * attaches the balloon to the MapView at the item's point. Passing null to setFocus detaches the
 * balloon and sets the index back to -1. The balloon's click listener reads balloonIndex when the
 * click happens, so a tap always reports the item the balloon is showing at that moment.
 */
package com.elletec;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Tapping a marker focuses its item and opens a balloon over it with the item's title and snippet.
 * Tapping the balloon calls onBalloonTap, and clearing the focus closes it.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView mapView;
	private final LinearLayout balloon;
	private final TextView titleView;
	private final TextView snippetView;
	/**
	 * -1 means no balloon is open; setFocusFix sets a real index and setFocus(null) clears it.
	 */
	private int balloonIndex = -1;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		
		Context context = mapView.getContext();
		balloon = new LinearLayout(context);
		balloon.setOrientation(LinearLayout.VERTICAL);
		balloon.setBackgroundColor(Color.WHITE);
		balloon.setPadding(12, 8, 12, 8);
		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		snippetView = new TextView(context);
		snippetView.setTextColor(Color.DKGRAY);
		balloon.addView(titleView);
		balloon.addView(snippetView);
		balloon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reached only by clicking the balloon, and the balloon is on the map only after
				// setFocusFix has stored a valid index.
				onBalloonTap(balloonIndex, getItem(balloonIndex));
			}
		});
	}

	@Override
	protected boolean onTap(int index) {
		// Returning true tells ItemizedOverlay the tap was handled here.
		setFocusFix(getItem(index), index);
		return true;
	}

	/**
	 * Focuses the item at index and opens its balloon, closing any other.
	 */
	public void setFocusFix(Item item, int index) {
		setFocus(item);
		// Keeps the overlay's own last-focused index in step with the tapped item.
		setLastFocusedIndex(index);
		balloonIndex = index;
		titleView.setText(item.getTitle());
		snippetView.setText(item.getSnippet());
		// A view may have only one parent, so an open balloon is taken off before being added
		// again; otherwise addView would throw for a view that is already attached.
		mapView.removeView(balloon);
		// With BOTTOM_CENTER, the balloon's bottom middle sits on the item's geo point, so it
		// opens above the marker.
		mapView.addView(balloon, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
	}

	@Override
	public void setFocus(Item item) {
		super.setFocus(item);
		// Only clearing the focus closes the balloon.
		if (item == null) {
			mapView.removeView(balloon);
			balloonIndex = -1;
		}
	}

	/**
	 * Called when the open balloon is tapped, with its item and index; true when handled.
	 */
	protected boolean onBalloonTap(int index, Item item) {
		// By default the tap is ignored; subclasses override this to react.
		return false;
	}
}
