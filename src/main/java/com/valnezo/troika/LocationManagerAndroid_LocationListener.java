/*
 * Receives the GPS callbacks registered by LocationManagerAndroid and forwards each fix's latitude
 * and longitude and each provider status code to its native methods; provider enable and disable
 * events are ignored.
 */
package com.valnezo.troika;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

public class LocationManagerAndroid_LocationListener implements LocationListener
{
    @Override
    public void onLocationChanged(Location location)
    {        
        Log.d("gps", "new location");
        LocationManagerAndroid.injectLocationChange(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        Log.d("gps", "status changed to " + status);
       	// The raw status code goes to native code before the switch, which only logs it.
       	LocationManagerAndroid.injectStatusChange(status);
        switch (status)
 		{
	         case LocationProvider.OUT_OF_SERVICE:
	            Log.v("PROVIDER", "provider out of service");
	            break;

	        case LocationProvider.TEMPORARILY_UNAVAILABLE: 
	        	Log.v("PROVIDER", "provider temporarily unavailable");
	            break;
	            
	        case LocationProvider.AVAILABLE: 
	        	Log.v("PROVIDER", "provider available");
	            break;
 		}
    }
}
