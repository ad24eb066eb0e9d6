package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics: gives trackers that log their hits instead of sending them.
 */
public class GoogleAnalytics {
	public static GoogleAnalytics getInstance(Context context) {
		// Unlike Google Analytics, not a singleton.
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
