/*
 * Declares the static native methods through which Java code drives the engine: init, step, pause,
 * resume and deinit for its lifecycle, touch and key injection, viewport, screen size and
 * orientation updates, and delivery of HTTP responses. Their bodies are native code.
 */
package com.valnezo.troika;

import android.view.MotionEvent;

/**
 * Entry points of the native engine; mContext is the activity that initStaticContexts last set.
 */
public class NativeLibrary {
	public static TroikaActivity mContext;

	public static native void init();
	public static native void step();
	public static native void deinit();
	public static native void pause();
	public static native void resume();
	public static native void injectMotionEvent(MotionEvent aEvent);
	public static native void injectKeyEvent(int aAction, int aKeyCode);
	public static native void setViewportProperties(int aX, int aY, int aWidth, int aHeight);
	public static native void setScreenSize(int aWidth, int aHeight);
	public static native void orientationChanged(int aOrientation);
	public static native void dispatchHttpResponse(long aId, String aResponse, int aResponseCode);
}
