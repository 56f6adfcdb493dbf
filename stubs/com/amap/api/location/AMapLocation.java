/*
 * Stand-in for the AMap location SDK, which no registry serves: a fix with its city and district.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(String provider) {
		super(provider);
	}

	/**
	 * Both getters always give an empty string, unlike the SDK, which names the fix's city and
	 * district.
	 */
	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}
}
