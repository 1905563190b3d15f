/*
 * Holds a process-wide store of places, read from the places.json asset and grouped by category
 * id. ensureLoaded must run before the lookups, which otherwise see an empty store. updateDistance
 * writes each place's distance from a point, which DISTANCE_COMPARATOR then orders by.
 */
package com.elletec;

import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.io.CharStreams;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Places {
	private static Multimap<String, Place> placeMap = ArrayListMultimap.create();

	/**
	 * One single-element array is reused for every distanceBetween call, which yields meters.
	 * Longitude comes first in these parameters but latitude first in distanceBetween.
	 */
	public static void updateDistance(Collection<Place> places, double lng, double lat) {
		float[] result = new float[1];
		for (Place p : places) {
			Location.distanceBetween(lat, lng, p.getLatitude(), p.getLongitude(), result);
			p.setDistance(result[0]);
		}
	}

	public static Collection<Place> getPlacesInCategory(String categoryId) {
		return placeMap.get(categoryId);
	}

	public static Collection<Place> getAllPlaces() {
		return placeMap.values();
	}

	public static void ensureLoaded(Context context) {
		// Loads only while the store is empty, so repeat calls do nothing; any read or JSON error
		// is rethrown unchecked.
		if (placeMap.size() == 0) {
			try (InputStream is = context.getAssets().open("places.json", AssetManager.ACCESS_STREAMING)) {
				String text = CharStreams.toString(new BufferedReader(new InputStreamReader(is)));

				JSONArray array = new JSONArray(text);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Place place = Place.fromJSON(obj);
					placeMap.put(place.getCategoryId(), place);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Scans every place linearly and throws, rather than returning null, when no id matches.
	 */
	public static Place getById(String id) {
		for (Place place : placeMap.values()) {
			if (place.getId().equals(id)) {
				return place;
			}
		}
		throw new RuntimeException("Place with id " + id + " could not be found.");
	}

	public static final Comparator<Place> NAME_COMPARATOR = new Comparator<Place>() {

		@Override
		public int compare(Place p1, Place p2) {
			return String.CASE_INSENSITIVE_ORDER.compare(
					p1.getName().toString(), p2.getName().toString());
		}

	};

	public static final Comparator<Place> DISTANCE_COMPARATOR = new Comparator<Place>() {

		@Override
		public int compare(Place p1, Place p2) {
			// Truncates to whole meters before subtracting, so 3.7 and 3.2 compare equal.
			return (int) p1.getDistance() - (int) p2.getDistance();
		}

	};

	public static final Comparator<Place> WIFI_COMPARATOR = new Comparator<Place>() {

		@Override
		public int compare(Place o1, Place o2) {
			// Places with wifi sort first; ties fall back to name order.
			if (o1.isWifi() && !o2.isWifi()) {
				return -1;
			} else if (!o1.isWifi() && o2.isWifi()) {
				return 1;
			} else {
				return NAME_COMPARATOR.compare(o1, o2);
			}
		}

	};

}
