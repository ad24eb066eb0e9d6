package org.piwik.sdk;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the Piwik SDK: gives trackers that log their events and screens instead of
 * sending them.
 */
public class Piwik {
	public static Piwik getInstance(Context context) {
		// Unlike Piwik, not a singleton.
		return new Piwik();
	}

	/** A malformed URL throws, as it does in the SDK. */
	public Tracker newTracker(String url, int siteId) throws MalformedURLException {
		return new Tracker(new URL(url), siteId);
	}
}
