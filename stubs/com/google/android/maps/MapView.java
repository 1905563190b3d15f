/*
 * Stand-in for Google Maps v1 (com.google.android.maps, not served): a map without tiles. It keeps
 * a centre and a zoom level, draws its overlays on a plain ground, turns a tap into a GeoPoint
 * offered to the overlays from the top one down, and lays its child views out at their points.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setSatellite(false);
	}

	/**
	 * With no tiles, satellite mode only darkens the ground.
	 */
	public void setSatellite(boolean on) {
		setBackgroundColor(on ? 0xFF33402E : 0xFFEDE8DA);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	void moveTo(GeoPoint center, int zoomLevel) {
		this.center = center;
		this.zoomLevel = zoomLevel;
		requestLayout();
		invalidate();
	}

	/**
	 * Each overlay is drawn only with shadow false, where the library's MapView draws every
	 * overlay twice, first with shadow true.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every ACTION_UP is taken as a tap, even after a drag, and nothing pans the map, unlike
		// the library's MapView, which pans on a drag.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					break;
				}
			}
		}
		// The whole gesture is kept, so that its ACTION_UP comes here.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Point at = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			projection.toPixels(params.point, at);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x = (params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? at.x - width / 2 : at.x;
			int y = (params.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? at.y - height : at.y;
			child.layout(x, y, x + width, y + height);
		}
	}

	/**
	 * Places a child view at a point; the alignment says which of the child's corners or edges
	 * lies on it.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
