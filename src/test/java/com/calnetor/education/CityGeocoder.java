/*
 * Robolectric shadow for Geocoder that reports the service as present. Reverse lookups return an
 * empty list, or one Address whose locality is set when the position falls in one of two boxes.
 */
package com.calnetor.education;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The test device's geocoding service: it names the city of a position in Dalian or Beijing. */
@Implements(Geocoder.class)
public class CityGeocoder {
	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		// Each box reaches 0.5 degrees either way on both axes; 39.2, 121.3 lies within 0.3 of
		// 38.9 and 121.6, so it gets the first city. maxResults is ignored.
		String city = Math.abs(latitude - 38.9) < 0.5 && Math.abs(longitude - 121.6) < 0.5 ? "大连市"
				: Math.abs(latitude - 39.9) < 0.5 && Math.abs(longitude - 116.4) < 0.5 ? "北京市" : null;
		if (city != null) {
			Address address = new Address(Locale.CHINA);
			address.setLocality(city);
			found.add(address);
		}
		return found;
	}
}
