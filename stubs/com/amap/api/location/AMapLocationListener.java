/*
 * Stand-in for the AMap location SDK, which no registry serves: the listener of a fix.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
