// Stand-in for the AMap location SDK (a device location service, not rebuilt): reports the last known
// position of Android's LocationManager, and its city through Geocoder when one is present.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {
	/** The SDK's name for network (cell and Wi-Fi) positioning. */
	public static final String LBS = "lbs";
	/** How long a network fix takes. */
	private static final long FIX_MILLIS = 1000;

	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> updates = new HashMap<AMapLocationListener, LocationListener>();
	private final List<Runnable> pending = new ArrayList<Runnable>();
	private boolean gpsEnable = true;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/**
	 * Reports the newest last known position of the providers asked for (on the main thread, as the
	 * SDK does, after the moment that a network fix takes). A minTime of -1 asks for one report; a positive one keeps reporting the updates of
	 * Android's LocationManager until removeUpdates.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		final List<String> providers = providers(provider);
		Runnable report = new Runnable() {
			@Override
			public void run() {
				pending.remove(this);
				listener.onLocationChanged(lastKnown(providers));
			}
		};
		pending.add(report);
		handler.postDelayed(report, FIX_MILLIS);
		if (minTime > 0 && locationManager != null && !updates.containsKey(listener)) {
			LocationListener forward = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(withCity(location));
				}

				@Override
				public void onStatusChanged(String p, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String p) {
				}

				@Override
				public void onProviderDisabled(String p) {
				}
			};
			try {
				for (String p : providers) {
					if (locationManager.getAllProviders().contains(p)) {
						locationManager.requestLocationUpdates(p, minTime, minDistance, forward, Looper.getMainLooper());
					}
				}
				updates.put(listener, forward);
			} catch (SecurityException e) {
				locationManager.removeUpdates(forward);
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		for (Runnable r : pending) {
			handler.removeCallbacks(r);
		}
		pending.clear();
		LocationListener forward = updates.remove(listener);
		if (forward != null && locationManager != null) {
			locationManager.removeUpdates(forward);
		}
	}

	public void destroy() {
		for (AMapLocationListener l : new ArrayList<AMapLocationListener>(updates.keySet())) {
			removeUpdates(l);
		}
		removeUpdates(null);
	}

	private List<String> providers(String provider) {
		List<String> list = new ArrayList<String>();
		if (LocationManager.GPS_PROVIDER.equals(provider) || gpsEnable) {
			list.add(LocationManager.GPS_PROVIDER);
		}
		if (!LocationManager.GPS_PROVIDER.equals(provider)) {
			list.add(LocationManager.NETWORK_PROVIDER);
			list.add(LocationManager.PASSIVE_PROVIDER);
		}
		return list;
	}

	private AMapLocation lastKnown(List<String> providers) {
		if (locationManager == null) {
			return new AMapLocation(LBS, AMapLocException.NO_POSITION);
		}
		Location best = null;
		try {
			for (String p : providers) {
				Location l = locationManager.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return new AMapLocation(LBS, AMapLocException.NO_PERMISSION);
		}
		return best == null ? new AMapLocation(LBS, AMapLocException.NO_POSITION) : withCity(best);
	}

	private AMapLocation withCity(Location location) {
		String city = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
				}
			} catch (Exception e) {
				// no geocoder service reachable: the position is reported without a city
			}
		}
		return new AMapLocation(location, city);
	}
}
