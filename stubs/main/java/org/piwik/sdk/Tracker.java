package org.piwik.sdk;

import android.util.Log;

import java.net.URL;

/**
 * Stand-in for a Piwik tracker: each event and screen is built from its arguments and logged, not
 * sent.
 */
public class Tracker {
	private final URL mUrl;
	private final int mSiteId;

	Tracker(URL url, int siteId) {
		mUrl = url;
		mSiteId = siteId;
	}

	public void trackEvent(String category, String action, String name, int value) {
		Log.i("PIWIK", mUrl + "?idsite=" + mSiteId + " event e_c=" + category + " e_a=" + action
				+ " e_n=" + name + " e_v=" + value);
	}

	public void trackScreenView(String path, String title) {
		Log.i("PIWIK", mUrl + "?idsite=" + mSiteId + " screen " + path + "/" + title);
	}
}
