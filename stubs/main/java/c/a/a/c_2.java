package c.a.a;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the Piwik SDK: gives trackers that log their events and screens instead of
 * sending them.
 */
public class c_2 {
	public static c_2 a(Context context) {
		return new c_2();
	}

	/** A malformed URL throws, as it does in the SDK. */
	public f a(String url, int siteId) throws MalformedURLException {
		return new f(new URL(url), siteId);
	}
}
