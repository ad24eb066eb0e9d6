/*
 * Bridges GPS fixes to native code. initSystemLocationService, on the UI thread, obtains the
 * LocationManager, registers a listener for GPS updates every 3000 ms with no distance threshold
 * when GPS is enabled, and pushes the last known fix at once. The listener forwards later fixes
 * and status codes through the two native methods, and deinitSystemLocationService removes it.
 * mActivity must be set before either call.
 */
package com.valnezo.troika;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class LocationManagerAndroid {
	public native static void injectLocationChange(double aLatitude, double aLongitude);
	public native static void injectStatusChange(int aStatus);

	public static LocationManager mLocationManager;
	public static TroikaActivity mActivity;
	public static LocationManagerAndroid_LocationListener mLocationListener;

	public static void deinitSystemLocationService() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					mLocationManager.removeUpdates(LocationManagerAndroid.mLocationListener);
				} catch (Exception ex) {
					Log.e("RRR", "deinitSystemLocationService", ex);
				}
			}
		});	
	}

	public static void initSystemLocationService() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(mLocationManager == null) {
					mLocationManager = (LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);	
				}

				try {
					boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
					// Each init creates a new listener and replaces this field, so deinit removes
					// only the most recent one.
					mLocationListener = new LocationManagerAndroid_LocationListener();
					if (isGPSEnabled) 
					{
						mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
								3000, 
								0, mLocationListener);

						Log.w("RRR", "Request location update: GPS_PROVIDER");
					}
				} catch (Exception ex) {
					Log.e("RRR", "LocationManager resume", ex);	
				}
				
				try {
					Location last = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if(last != null) {
						LocationManagerAndroid.injectLocationChange(last.getLatitude(), last.getLongitude());
					}
				} catch(Exception ex) {
					Log.e("RRR", "LocationManager resume onloc", ex);
				}
			}
		});		
	}
}
