/*
 * Starts and stops Android location updates through the system LocationManager, sending every fix
 * to one shared static listener, which for GPS also receives status changes. Both methods fetch
 * the service from the application context; jni_Start picks a provider from Type, and jni_Stop
 * detaches that same listener.
 */
package com.renrovik.location;

import android.content.Context;
import android.location.LocationManager;

import com.renrovik.core.App;

public class XModLocationManager {
	static XModLocationListener listener = new XModLocationListener();
	
	public static void jni_Start(int Type, int minTime, int minDistance)
	{
		LocationManager lm = (LocationManager)App.jni_getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		
		if(Type == 0)
		{
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, listener);
	        lm.addGpsStatusListener(listener);
		}
		else
		{
			// Type 1 selects the network provider; any other nonzero value selects the passive
			// provider, and no GPS status listener is added.
			lm.requestLocationUpdates(Type == 1?LocationManager.NETWORK_PROVIDER:LocationManager.PASSIVE_PROVIDER, minTime, minDistance, listener);			
		}
	}
	
	public static void jni_Stop()
	{
		LocationManager lm = (LocationManager)App.jni_getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		
		lm.removeUpdates(listener);
        lm.removeGpsStatusListener(listener);
	}
}
