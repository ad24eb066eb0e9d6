/*
 * Keeps one static TroikaActivity reference, mContext, for other code to read.
 */
package com.valnezo.troika;

public class SharingManager {
	public static TroikaActivity mContext;
}
