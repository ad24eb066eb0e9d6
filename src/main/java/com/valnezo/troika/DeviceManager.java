/*
 * Holds display settings and applies them to the activity in mContext: orientation, fullscreen and
 * hiding the navigation bar. setupDisplayOrientation reads flags and a per-device-class
 * orientation from the project file by matching substrings. It stores the result in the static
 * fields and mScreenConfiguration, then reports display size and orientation to NativeLibrary. The
 * fullscreen and navigation-bar setters store their flag first and then post the window change to
 * the UI thread. Every method except getDeviceName dereferences mContext; setupDisplayOrientation
 * does nothing while it is null.
 */
package com.valnezo.troika;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

@SuppressLint("NewApi")
public class DeviceManager {	
	public static TroikaActivity mContext = null;
	/**
	 * Only its orientation field is written here; it records the orientation that was last
	 * requested.
	 */
	public static Configuration mScreenConfiguration = new Configuration();
	
    /**
     * Defaults used when the project file doesn't override them; setupDisplayOrientation can only
     * turn fullscreen and multisampling off and navigation hiding on, never the reverse.
     */
    public static boolean mFullscreen         = true;
	public static boolean mHideNavigationBar  = false;
	public static boolean mUseMultisample     = true;
	
	public static String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	 	
	    // Avoids repeating the maker: maker "Maker" with model "Maker Z" gives "Maker Z", and
	    // model "Z" gives "Maker Z".
	    if (model.startsWith(manufacturer))
	    	return model;
	        
	    return manufacturer + " " + model;
	}
	
	public static int isDeviceATablet() {
	    // A screen layout size of large or larger counts as a tablet; the result is 1 or 0 rather
	    // than a boolean.
	    boolean device_large = ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

	    if (device_large) {
	        return 1;
	    }
	    else {
	        return 0;
	    }
	}

	public static String getDeviceOrientation() {
		Display display = mContext.getWindowManager().getDefaultDisplay();
		Point pt = new android.graphics.Point();
		// Compares the current display width and height, so a square display reports "landscape".
		display.getSize(pt);
		
		if(pt.x < pt.y)
			return "portrait";
		
		return "landscape";
	}
	
	/**
	 * Any string other than "portrait" or "landscape" unlocks rotation and marks the stored
	 * orientation as undefined.
	 */
	public static void setDeviceOrientation(String orientation) {
	    if (orientation.equals("portrait")) {
	        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        mScreenConfiguration.orientation = Configuration.ORIENTATION_PORTRAIT;
	        Log.w("RRR", "NEW DEVICE ORIENTATION: SCREEN_ORIENTATION_PORTRAIT");
	    } else if (orientation.equals("landscape")) {
	        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        mScreenConfiguration.orientation = Configuration.ORIENTATION_LANDSCAPE;
	        Log.w("RRR", "NEW DEVICE ORIENTATION: SCREEN_ORIENTATION_LANDSCAPE");
	    } else {
	        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	        mScreenConfiguration.orientation = Configuration.ORIENTATION_UNDEFINED;
	        Log.w("RRR", "NEW DEVICE ORIENTATION: SCREEN_ORIENTATION_AUTO");
	    }

	}
	
	public static void setFullscreen(int aVal) {
		// Any positive value turns fullscreen on; 0 or a negative value turns it off.
		mFullscreen = (aVal > 0);

	    try {
			// The runnable reads mFullscreen when it runs on the UI thread, so if calls overlap,
			// the value stored last wins.
			mContext.runOnUiThread(new Runnable() {
				public void run () {
					if(mFullscreen) {
						mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	 				} else {
	 					mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	 					mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	 				}
				}
			});
	    } catch(Exception e) {
	    	Log.e("RRR", "setFullscreen", e);
	    }
	}

	public static void setHideNavigationBar(int aVal) {
		mHideNavigationBar = (aVal > 0);

		try {
			mContext.runOnUiThread(new Runnable() {
				public void run () {
					if(mHideNavigationBar) {
						Log.e("RRR", "hideNavBar true");
						// Below API 14 nothing changes; from KitKat on, IMMERSIVE is added
						// alongside hiding the bar.
						if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
							mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
						else if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
							mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
					} else {
						Log.e("RRR", "hideNavBar false");
						// Setting visibility to 0 clears every system UI flag on the decor view,
						// not only the navigation one.
						if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
							mContext.getWindow().getDecorView().setSystemUiVisibility(0);
					}
				}
			});
		} catch(Exception e) {
			Log.e("RRR", "setHideNavigationBar", e);
		}
	}

	/**
	 * Re-applies the stored setting without changing it, and does nothing while hiding is off.
	 */
	public static void hideNavigationBar () {
	    if(mHideNavigationBar == false)
	    	return;

	    try{
	    	mContext.runOnUiThread(new Runnable() {
	    		public void run () {
	       			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
	    				mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	       			else if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
	    				mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |  View.SYSTEM_UI_FLAG_IMMERSIVE);
	      		}
	    	});
	    } catch(Exception e) {
	    	Log.e("RRR", "hideNavigationBar", e);
	    }
	}


	public static void setupDisplayOrientation() {
		Log.w("RRR", "SETUP DISPLAY ORIENTATION:");

	    if (mContext != null) {
	        // The project text is searched, not parsed: a key matches when the text contains key="
	        // followed by the start of the value, so fullscreen="0" and fullscreen="false" both
	        // turn fullscreen off.
	        String applicationProjectXML = FilesManager.getTextFromFile("assets/application.trproj");
	        if (applicationProjectXML.length() > 0) {
	            if (applicationProjectXML.contains("fullscreen=\"false") || applicationProjectXML.contains("fullscreen=\"0"))
	            	mFullscreen = false;
	            
	            if (applicationProjectXML.contains("hide_navigation_bar=\"true") || applicationProjectXML.contains("hide_navigation_bar=\"1"))
	    			mHideNavigationBar = true;
	            
	            if (applicationProjectXML.contains("use_multisample=\"false") || applicationProjectXML.contains("use_multisample=\"0"))
	    			mUseMultisample = false;

	            // Tablet and smartphone keys are separate; when the matching key is absent or
	            // holds another value, landscape is used.
	            if (isDeviceATablet() == 1) {
	                if (applicationProjectXML.contains("orientation_tablet=\"portrait")) {
	                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	                    mScreenConfiguration.orientation = Configuration.ORIENTATION_PORTRAIT;
	                    Log.w("RRR", "DISPLAY ORIENTATION For tablet: SCREEN_ORIENTATION_PORTRAIT");
	                } else if (applicationProjectXML.contains("orientation_tablet=\"landscape")) {
	                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	                    mScreenConfiguration.orientation = Configuration.ORIENTATION_LANDSCAPE;
	                    Log.w("RRR", "DISPLAY ORIENTATION For tablet: SCREEN_ORIENTATION_LANDSCAPE");
	                } else if (applicationProjectXML.contains("orientation_tablet=\"auto")) {
	                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	                    mScreenConfiguration.orientation = Configuration.ORIENTATION_UNDEFINED;
	                    Log.w("RRR", "DISPLAY ORIENTATION For tablet: SCREEN_ORIENTATION_LANDSCAPE & SCREEN_ORIENTATION_PORTRAIT");
	                } else {
	                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	                    mScreenConfiguration.orientation = Configuration.ORIENTATION_LANDSCAPE;
	                    Log.w("RRR", "NO DEFAUTL ORIENTATION DEFINED FOR tablet. Default = ActivityInfo.SCREEN_ORIENTATION_LANDSCAP");
	                }
	            } else {
	                if (applicationProjectXML.contains("orientation_smartphone=\"portrait")) {
	                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	                    mScreenConfiguration.orientation = Configuration.ORIENTATION_PORTRAIT;
	                    Log.w("RRR", "DISPLAY ORIENTATION For smartphone: SCREEN_ORIENTATION_PORTRAIT");
	                } else if (applicationProjectXML.contains("orientation_smartphone=\"landscape")) {
	                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	                    mScreenConfiguration.orientation = Configuration.ORIENTATION_LANDSCAPE;
	                    Log.w("RRR", "DISPLAY ORIENTATION For smartphone: SCREEN_ORIENTATION_LANDSCAPE");
	                } else if (applicationProjectXML.contains("orientation_smartphone=\"auto")) {
	                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	                    mScreenConfiguration.orientation = Configuration.ORIENTATION_UNDEFINED;
	                    Log.w("RRR", "DISPLAY ORIENTATION For smartphone: SCREEN_ORIENTATION_LANDSCAPE & SCREEN_ORIENTATION_PORTRAIT");
	                } else {
	                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	                    mScreenConfiguration.orientation = Configuration.ORIENTATION_LANDSCAPE;
	                    Log.w("RRR", "NO DEFAUTL ORIENTATION DEFINED FOR smartphone, Default =  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE");
	                }
	            }
	        } else {
				// Empty project text leaves the three flags at their defaults and also falls back
				// to landscape.
				Log.w("RRR", "NO DEFAUTL ORIENTATION DEFINED. Default = ActivityInfo.SCREEN_ORIENTATION_LANDSCAP");
				mScreenConfiguration.orientation = Configuration.ORIENTATION_LANDSCAPE;
				mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        }

	        // Pass the current display size and orientation to the native side
	        Display display = mContext.getWindowManager().getDefaultDisplay();

	        // The viewport starts at the origin and covers the whole default display.
	        int width = display.getWidth();
	        int height = display.getHeight();

	        NativeLibrary.setViewportProperties(0, 0, width, height);
	        NativeLibrary.setScreenSize(width, height);
	     
	        // Sends 0 when the display is wider than tall and 1 otherwise, so a square display
	        // sends 1 even though getDeviceOrientation calls it landscape.
	        if (width > height) {
	            NativeLibrary.orientationChanged(0);
	        } else {
	            NativeLibrary.orientationChanged(1);
	        }
		}
	}
}
