package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker: each hit is built from its arguments and logged, not
 * sent.
 */
public class Tracker {
	private final String mTrackingId;
	private String mScreenName;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	/** Sets the screen name that later hits carry. */
	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> params = new HashMap<String, String>(hit);
		params.put("&tid", mTrackingId);
		if (mScreenName != null) {
			params.put("&cd", mScreenName);
		}
		Log.i("GAv4", "hit " + params);
	}
}
