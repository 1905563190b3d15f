/*
 * Draws places as map markers with balloons. update copies the given places into a list and calls
 * populate, which has the base class call size and createItem, so item i always corresponds to
 * places.get(i). Markers come from a per-category map, and balloon taps are passed to a
 * TapListener.
 */
package com.elletec;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceMapOverlay extends BalloonItemizedOverlay<OverlayItem> {
    private Map<String, Drawable> markerMap = new HashMap<String, Drawable>();
    private TapListener listener;
    private List<Place> places;

    public PlaceMapOverlay(Resources resources, MapView mapView, TapListener listener) {
        super(boundCenter(resources.getDrawable(R.drawable.marker_green)), mapView);
        this.listener = listener;
        
        markerMap.put("tourism", boundCenter(resources.getDrawable(R.drawable.map_tourism)));
        markerMap.put("clubs", boundCenter(resources.getDrawable(R.drawable.map_club)));
        markerMap.put("food", boundCenter(resources.getDrawable(R.drawable.map_food)));
    }
    
    @Override
    protected OverlayItem createItem(int i) {
        Place place = getPlaces().get(i);
        // GeoPoint takes integer microdegrees; for example 50.45 becomes 50450000. The cast
        // truncates anything finer.
        int lat = (int) (place.getLatitude() * 1E6);
        int lng = (int) (place.getLongitude() * 1E6);
        GeoPoint point = new GeoPoint(lat, lng);
        OverlayItem item = new OverlayItem(point,
                place.getName().get(LocaleSettings.getCurrentLanguage()),
                place.getAddress().get(LocaleSettings.getCurrentLanguage()));
        
        // Categories other than the three in markerMap get null, and the overlay then uses its
        // default green marker.
        Drawable marker = markerMap.get(place.getCategoryId());
        item.setMarker(marker);
        return item;
    }
    
    @Override
    public int size() {
        return getPlaces().size();
    }

    public List<Place> getPlaces() {
        return places;
    }
    
    public void update(Collection<Place> places) {
        // Copying keeps indexes stable if the caller's collection later changes. Resetting the
        // last focused index before populate stops an index from the previous list being reused.
        this.places = new ArrayList<Place>(places);
        this.setLastFocusedIndex(-1);
        populate();
    }

    @Override
    protected boolean onBalloonTap(int index, OverlayItem item) {
        // The index matches places because createItem built each item from the same position.
        if (listener != null) listener.onTap(places.get(index));
        return true;
    }
    
    interface TapListener {
        void onTap(Place p);
    }
}
