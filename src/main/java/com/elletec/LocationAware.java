/*
 * Callback through which LocationHelper delivers a single location fix.
 */
package com.elletec;

import android.location.Location;

public interface LocationAware {
	void onLocation(Location location);
}
