/*
 * Shows a map centered on the place named by the "placeId" extra, with a category filter in the
 * menu. onCreate resolves the place and picks a filter, either the saved one or the one matching
 * the place's category. It then fills the place overlay, adds it above the my-location overlay and
 * focuses the place. Changing the filter refills the overlay and refocuses the place. Tapping a
 * balloon opens that place's page through MapTapListener. Location tracking runs only between
 * onResume and onPause.
 */
package com.elletec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.util.Collection;

public class PlaceMapActivity extends SherlockMapActivity {
    private MapView mapView;
    private MyLocationOverlay locationOverlay;
    private PlaceMapOverlay itemOverlay;
    private String placeId;
    private Place currentPlace;
    private String currentCategoryId;
    /**
     * Holds the menu item id of the active filter; fillPlaces maps it to a category string.
     */
    private int currentFilter = R.id.all_item;
    private Collection<Place> places;
    private MapTapListener mapTapListener = new MapTapListener();
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        LocaleSettings.updateLocale(this);
        Places.ensureLoaded(this);
        Categories.ensureDataLoaded(this);
        
        setContentView(R.layout.place_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        placeId = getIntent().getStringExtra("placeId");
        // The place is looked up in the data loaded just above.
        currentPlace = Places.getById(placeId);

        // A saved filter wins on recreation. On first launch the filter follows the place's
        // category, so the place starts out visible.
        if (icicle != null) {
            currentFilter = icicle.getInt("place_filter", R.id.all_item);
        } else {
            currentFilter = categoryToFilter(currentPlace.getCategoryId());
        }

        mapView = (MapView) findViewById(R.id.map_view);
        mapView.setSatellite(false);
        locationOverlay = new MyLocationOverlay(this, mapView);
        itemOverlay = new PlaceMapOverlay(getResources(), mapView, mapTapListener);
        fillPlaces();
        mapView.getOverlays().add(locationOverlay);
        mapView.getOverlays().add(itemOverlay);
        focusCurrentPlace();
    }
    
    private int categoryToFilter(String categoryId) {
        // Example: "clubs" maps to clubs_item and "tourism" to sights_item; any other category
        // maps to all_item, which shows everything.
        return categoryId.equals("food") ? R.id.food_item : categoryId.equals("clubs") ? R.id.clubs_item : categoryId.equals("tourism") ? R.id.sights_item : R.id.all_item;
    }

    /**
     * Uses the same category strings as categoryToFilter. A null currentCategoryId means no
     * filter, which isCurrentPlaceHidden treats as showing everything. invalidate redraws the map
     * with the new overlay items.
     */
    private void fillPlaces() {
        if (currentFilter == R.id.all_item) {
            places = Places.getAllPlaces();
            currentCategoryId = null;
        } else if (currentFilter == R.id.food_item) {
            places = Places.getPlacesInCategory("food");
            currentCategoryId = "food";
        } else if (currentFilter == R.id.clubs_item) {
            places = Places.getPlacesInCategory("clubs");
            currentCategoryId = "clubs";
        } else if (currentFilter == R.id.sights_item) {
            places = Places.getPlacesInCategory("tourism");
            currentCategoryId = "tourism";
        }
        itemOverlay.update(places);
        mapView.invalidate();
    }
    
    private void focusCurrentPlace() {
        if (!isCurrentPlaceHidden()) {
            int i = 0;
            // Overlay item i is built from getPlaces().get(i), so the running index finds the item
            // for placeId. If no entry matches, the loop ends without focusing anything.
            for (Place p : itemOverlay.getPlaces()) {
                if (p.getId().equals(placeId)) {
                    OverlayItem item = itemOverlay.getItem(i);
                    mapView.getController().animateTo(item.getPoint());
                    itemOverlay.setFocusFix(item, i);
                    // Zoom 19 is a street-level close-up on the focused marker.
                    mapView.getController().setZoom(19);
                    return;
                }
                i++;
            }
        } else {
            // Clears focus when the filter excludes this place, so no balloon stays open for a
            // marker that is not on the map.
            itemOverlay.setFocus(null);
        }
    }

    private boolean isCurrentPlaceHidden() {
        // Returns true only when a category filter is active and differs from the place's
        // category; "all" never hides it.
        return currentCategoryId != null && !currentPlace.getCategoryId().equals(currentCategoryId);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates while the map is not in the foreground; onResume turns them back
        // on.
        locationOverlay.disableMyLocation();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        locationOverlay.enableMyLocation();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.my_location, 0, R.string.my_location).setIcon(R.drawable.ic_action_locate).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        SubMenu filterSubMenu = menu.addSubMenu(R.string.category_filter);
        filterSubMenu.getItem().setIcon(R.drawable.filter).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        filterSubMenu.add(R.id.category_filter_group, R.id.sights_item, 0, R.string.filter_sights);
        filterSubMenu.add(R.id.category_filter_group, R.id.clubs_item, 0, R.string.filter_clubs);
        filterSubMenu.add(R.id.category_filter_group, R.id.food_item, 0, R.string.filter_food);
        filterSubMenu.add(R.id.category_filter_group, R.id.all_item, 0, R.string.filter_all);
        filterSubMenu.setGroupEnabled(R.id.category_filter_group, true);
        filterSubMenu.setGroupCheckable(R.id.category_filter_group, true, true);

        // The group is exclusive, so marking the current filter leaves the others unchecked.
        filterSubMenu.findItem(currentFilter).setChecked(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                MainActivity.show(this);
                handled = true;
                break;
            case R.id.my_location:
                // Returns null until the overlay has a first fix, and then the tap does nothing.
                GeoPoint myLocation = locationOverlay.getMyLocation();
                if (myLocation != null) {
                    mapView.getController().animateTo(myLocation);
                }
                handled = true;
                break;
            case R.id.sights_item:
            case R.id.clubs_item:
            case R.id.food_item:
            case R.id.all_item:
                item.setChecked(!item.isChecked());
                currentFilter = item.getItemId();
                // The refill must come first, because focusCurrentPlace walks the overlay's new
                // list.
                fillPlaces();
                focusCurrentPlace();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    public static void show(Activity ctx, String placeId) {
        Intent intent = new Intent(ctx, PlaceMapActivity.class);
        intent.putExtra("placeId", placeId);
        ctx.startActivity(intent);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putInt("place_filter", currentFilter);
    }

    private class MapTapListener implements PlaceMapOverlay.TapListener {
        @Override
        public void onTap(Place place) {
            // Opens the detail page for the place behind the tapped balloon.
            PlacePageActivity.show(PlaceMapActivity.this, place.getId());
        }
    }

}
