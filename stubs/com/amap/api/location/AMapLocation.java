// Stand-in for the AMap location SDK (a device location service, not rebuilt): a position from
// Android's LocationManager with its city from Geocoder.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String city;
	private AMapLocException exception;

	public AMapLocation(String provider, int errorCode) {
		super(provider);
		exception = new AMapLocException(errorCode);
	}

	public AMapLocation(Location location, String city) {
		super(location);
		this.city = city;
		exception = new AMapLocException(AMapLocException.NO_ERROR);
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
