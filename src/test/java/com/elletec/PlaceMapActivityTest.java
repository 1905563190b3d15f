/*
 * Drives the map screen the way a user reaches it, from a place page. It checks the centre, zoom,
 * open balloon and markers, then taps a marker and the balloon with synthetic touches. It also
 * filters by category across recreation and centres on the user before and after a GPS fix.
 * Helpers read the places overlay, the resource ids of its markers, and the balloon's texts.
 */
package com.elletec;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PlaceMapActivityTest extends AppTestBase {
	private static PlaceMapOverlay places(MapView mapView) {
		// The places overlay is taken to be the second overlay; any other order makes this cast
		// fail.
		return (PlaceMapOverlay) mapView.getOverlays().get(1);
	}

	private static Set<Integer> markers(MapView mapView) {
		Set<Integer> markers = new LinkedHashSet<Integer>();
		for (int i = 0; i < places(mapView).size(); i++) {
			// A LinkedHashSet drops duplicates and keeps first-seen order, giving one entry per
			// distinct marker drawable.
			markers.add(shadowOf(places(mapView).getItem(i).getMarker(0)).getCreatedFromResId());
		}
		return markers;
	}

	private static String balloon(MapView mapView) {
		// When the balloon is open it is the MapView's only child; texts joins its title and
		// snippet with " | ".
		return mapView.getChildCount() == 0 ? null : Start.texts(mapView.getChildAt(0), new StringBuilder()).toString();
	}

	private static void assertCentredOn(MapView mapView, int latitudeE6, int longitudeE6) {
		// The E6 values are integer microdegrees: 49.84165° becomes 49841650.
		assertEquals(latitudeE6, mapView.getMapCenter().getLatitudeE6());
		assertEquals(longitudeE6, mapView.getMapCenter().getLongitudeE6());
	}

	private static void tap(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// The view's window location is added so the coordinates are window-relative. Dispatching
		// from the root makes normal touch routing reach the view, and the up event 50 ms later
		// completes a tap.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		idle();
	}

	@Test
	public void showsThePlaceFiltersFindsMeAndOpensATappedPlace() {
		// Opened as a user opens it: Lypa Cafe, third on the food tab, then its page's "Show on map".
		MainActivity main = start(MainActivity.class);
		main.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		ListView list = shownList(main);
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		PlacePageActivity page = Robolectric.buildActivity(PlacePageActivity.class, nextStarted(main)).setup().get();
		shadowOf(page).clickMenuItem(R.id.show_on_map);
		ActivityController<PlaceMapActivity> controller = Robolectric.buildActivity(PlaceMapActivity.class, nextStarted(page)).setup();
		idle();
		PlaceMapActivity map = controller.get();
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		// The map opens centred on Lypa Cafe at zoom 19, with its balloon open.
		assertCentredOn(mapView, 49841650, 24031800);
		assertEquals(19, mapView.getZoomLevel());
		assertEquals("Lypa Cafe | 10 Rynok Sq", balloon(mapView));
		// Only food markers show, because the map opens filtered to the place's category.
		assertEquals(asList(R.drawable.map_food), asList(markers(mapView).toArray()));

		// toPixels gives Chocolate House's position in the map view's pixels, which tap then
		// offsets into the window.
		Point chocolate = mapView.getProjection().toPixels(new GeoPoint(49841500, 24032000), null);
		tap(mapView, chocolate.x, chocolate.y);
		assertEquals("Chocolate House | 3 Serbska St", balloon(mapView));
		View balloon = mapView.getChildAt(0);
		// A tap at the balloon's centre reaches onBalloonTap, which opens the place's page with
		// its placeId.
		tap(balloon, balloon.getWidth() / 2, balloon.getHeight() / 2);
		assertEquals("chocolate", nextStarted(map).getStringExtra("placeId"));

		shadowOf(map).clickMenuItem(R.id.clubs_item);
		// Switching to clubs clears the focus, so the balloon closes.
		assertNull(places(mapView).getFocus());
		assertNull(balloon(mapView));
		assertEquals(asList(R.drawable.map_club), asList(markers(mapView).toArray()));
		map = controller.recreate().get();
		idle();
		mapView = (MapView) map.findViewById(R.id.map_view);
		// The clubs filter survives recreation, leaving two places.
		assertEquals(2, places(mapView).size());

		shadowOf(map).clickMenuItem(R.id.all_item);
		assertEquals(9, places(mapView).size());
		// With all categories shown there are nine places, and the markers appear in category
		// order.
		assertEquals(asList(R.drawable.map_tourism, R.drawable.map_food, R.drawable.map_club), asList(markers(mapView).toArray()));
		shadowOf(map).clickMenuItem(R.id.my_location);
		// Before any fix, "my location" leaves the map where it was.
		assertCentredOn(mapView, 49841650, 24031800);
		gpsFix(49.8401, 24.0302);
		shadowOf(map).clickMenuItem(R.id.my_location);
		// After the fix at 49.8401, 24.0302 the map centres on 49840100, 24030200.
		assertCentredOn(mapView, 49840100, 24030200);

		shadowOf(map).clickMenuItem(android.R.id.home);
		MainActivityTest.assertReturnsToMain(nextStarted(map));
	}
}
