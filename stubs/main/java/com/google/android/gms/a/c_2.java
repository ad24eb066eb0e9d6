package com.google.android.gms.a;

import android.content.Context;

/**
 * Stand-in for Google Analytics: gives trackers that log their hits instead of sending them.
 */
public class c_2 {
	public static c_2 a(Context context) {
		return new c_2();
	}

	public f a(String trackingId) {
		return new f(trackingId);
	}
}
