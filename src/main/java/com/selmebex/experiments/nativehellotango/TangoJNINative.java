/*
 * Declares the native Tango entry points. TangoCheckActivity calls setupConfig, connectCallbacks
 * and connect on resume, in that order, and disconnect on pause.
 */
package com.selmebex.experiments.nativehellotango;

import com.valnezo.troika.TroikaActivity;

public class TangoJNINative {

	public static native int initialize(TroikaActivity activity);
	public static native int setupConfig();
	public static native int connectCallbacks();
	public static native int connect();
	public static native void disconnect();
}
