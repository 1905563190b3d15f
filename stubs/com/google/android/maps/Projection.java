/*
 * Stand-in for Google Maps v1 (com.google.android.maps, not served): converts between points and
 * the MapView's pixels, in the Web Mercator projection around the map's centre.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Fills out, or a new Point when out is null, and returns it.
	 */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.getMapCenter();
		out.x = (int) Math.round(worldX(point) - worldX(center) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(point) - worldY(center) + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		double size = worldSize();
		double wx = x - mapView.getWidth() / 2.0 + worldX(center);
		double wy = y - mapView.getHeight() / 2.0 + worldY(center);
		double longitude = (wx / size - 0.5) * 360;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}

	private double worldSize() {
		return 256.0 * (1 << mapView.getZoomLevel());
	}

	private double worldX(GeoPoint point) {
		return (point.getLongitudeE6() / 1E6 / 360 + 0.5) * worldSize();
	}

	private double worldY(GeoPoint point) {
		double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}
}
