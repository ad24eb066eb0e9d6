package com.google.android.gms.a;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker: each hit is built from its arguments and logged, not
 * sent.
 */
public class f {
	private final String mTrackingId;
	private String mScreenName;

	f(String trackingId) {
		mTrackingId = trackingId;
	}

	/** Sets the screen name that later hits carry. */
	public void a(String screenName) {
		mScreenName = screenName;
	}

	/** Sends a hit. */
	public void a(Map<String, String> hit) {
		Map<String, String> params = new HashMap<String, String>(hit);
		params.put("&tid", mTrackingId);
		if (mScreenName != null) {
			params.put("&cd", mScreenName);
		}
		Log.i("GAv4", "hit " + params);
	}
}
