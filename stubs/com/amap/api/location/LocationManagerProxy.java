/*
 * Stand-in for the AMap location SDK and its location service, which no registry serves. There is
 * no location device here: it keeps the listener until removed and reports no fix.
 */
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {
	private AMapLocationListener listener;

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		this.listener = listener;
	}

	public void removeUpdates(AMapLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public void destroy() {
		listener = null;
	}
}
