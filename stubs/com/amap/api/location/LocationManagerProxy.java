/*
 * Stand-in for the AMap location SDK and its location service, which no registry serves. There is
 * no location device here: it reports no fix.
 */
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
	}

	public void removeUpdates(AMapLocationListener listener) {
	}

	public void destroy() {
	}
}
