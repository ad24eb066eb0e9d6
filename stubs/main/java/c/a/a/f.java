package c.a.a;

import android.util.Log;

import java.net.URL;

/**
 * Stand-in for a Piwik tracker: each event and screen is built from its arguments and logged, not
 * sent.
 */
public class f {
	private final URL mUrl;
	private final int mSiteId;

	f(URL url, int siteId) {
		mUrl = url;
		mSiteId = siteId;
	}

	/** Tracks an event. */
	public void a(String category, String action, String name, int value) {
		Log.i("PIWIK", mUrl + "?idsite=" + mSiteId + " event e_c=" + category + " e_a=" + action
				+ " e_n=" + name + " e_v=" + value);
	}

	/** Tracks a screen. */
	public void a(String category, String subCategory) {
		Log.i("PIWIK", mUrl + "?idsite=" + mSiteId + " screen " + category + "/" + subCategory);
	}
}
