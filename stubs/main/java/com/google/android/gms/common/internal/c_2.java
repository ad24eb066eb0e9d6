package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' null check.
 */
public class c_2 {
	public static <T> T a(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}
}
