/*
 * A lazily created singleton that requests GPS updates for one LocationAware listener at a time
 * and remembers the latest fix. attach with a listener asks for updates spaced at least one minute
 * and 500 metres apart; the first fix is passed to the listener and then updates stop. A caller
 * therefore has to attach again to get another fix.
 */
package com.elletec;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

public class LocationHelper implements LocationListener {
	private Location lastLocation = null;
	private static LocationHelper instance;
	private LocationManager locationService;
	private LocationAware listener;
	
	private LocationHelper() {
		locationService = (LocationManager) 
				App.getInstance().getSystemService(Context.LOCATION_SERVICE);
	}
	
	public void attach(LocationAware listener) {
		// Detaching when nothing is attached does nothing; attaching a new listener replaces the
		// previous one.
		if (listener == null && this.listener == null) {
			return;
		}
		this.listener = listener;
		if (listener != null) {
			// As a LocationListener, this object receives the fixes; registering it again replaces
			// its earlier request, and the platform throws SecurityException without location
			// permission.
			locationService.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60 * 1000, 500, this);
		} else {
			locationService.removeUpdates(this);
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		Log.w("ElleTec", "Location changed " + location.toString());
		// The fix is stored even when no listener is attached, so getLastLocation stays current.
		lastLocation = location;
		if (listener != null) {
			listener.onLocation(location);
			// one-shot: stop updates once the listener has a fix
			attach(null);
		}
	}
	
	private boolean isTooOld(long timeMillis) {
		return new Date().getTime() - timeMillis > 60000;
	}

	@Override public void onProviderDisabled(String provider) {}
	@Override public void onProviderEnabled(String provider) {}
	@Override public void onStatusChanged(String provider, int status, Bundle extras) {}

	public Location getLastLocation() {
		// Null until the first fix arrives.
		return lastLocation;
	}

	public static LocationHelper getInstace() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}
}
