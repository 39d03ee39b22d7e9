/*
 * Unpacks each Location into provider, coordinates, altitude, accuracy and time, so the native
 * side gets plain values. The GPS event is passed as its raw code; NativeCallsTest sees
 * GPS_EVENT_STARTED arrive as status 1.
 */
package com.renrovik.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;

/**
 * Hands each location and GPS status event to libMyApplication.
 */
public class XModLocationListener implements LocationListener, GpsStatus.Listener {
	@Override
	public void onLocationChanged(Location location) {
		nativeLocationChanged(location.getProvider(), location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy(), location.getTime());
	}

	@Override
	public void onGpsStatusChanged(int event) {
		nativeGpsStatusChanged(event);
	}

	private static native void nativeLocationChanged(String provider, double latitude, double longitude, double altitude, float accuracy, long time);
	private static native void nativeGpsStatusChanged(int event);
}
