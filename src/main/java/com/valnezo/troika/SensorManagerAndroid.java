/*
 * Keeps one static TroikaActivity reference, mContext, for other code to read.
 */
package com.valnezo.troika;

public class SensorManagerAndroid {
	public static TroikaActivity mContext;
}
