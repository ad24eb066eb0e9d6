package com.valnezo.engine;

import android.view.MotionEvent;

import com.valnezo.troika.NativeLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for NativeLibrary's native methods. */
@Implements(NativeLibrary.class)
public class ShadowNativeLibrary {
	@Implementation public static void init() { Engine.record("init"); }
	@Implementation public static void step() { Engine.record("step"); }
	@Implementation public static void deinit() { Engine.record("deinit"); }
	@Implementation public static void pause() { Engine.record("pause"); }
	@Implementation public static void resume() { Engine.record("resume"); }
	@Implementation public static void injectMotionEvent(MotionEvent aEvent) { Engine.record("injectMotionEvent", aEvent.getAction(), aEvent.getX(), aEvent.getY()); }
	@Implementation public static void injectKeyEvent(int aAction, int aKeyCode) { Engine.record("injectKeyEvent", aAction, aKeyCode); }
	@Implementation public static void setViewportProperties(int aX, int aY, int aWidth, int aHeight) { Engine.record("setViewportProperties", aX, aY, aWidth, aHeight); }
	@Implementation public static void setScreenSize(int aWidth, int aHeight) { Engine.record("setScreenSize", aWidth, aHeight); }
	@Implementation public static void orientationChanged(int aOrientation) { Engine.record("orientationChanged", aOrientation); }
	@Implementation public static void dispatchHttpResponse(long aId, String aResponse, int aResponseCode) { Engine.record("dispatchHttpResponse", aId, aResponse, aResponseCode); }
}
