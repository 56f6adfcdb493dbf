/*
 * Stand-in for the AMap location SDK, which no registry serves: a fix with its city and district.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String city = "";
	private String district = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
