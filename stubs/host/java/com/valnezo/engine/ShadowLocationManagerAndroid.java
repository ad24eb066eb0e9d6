package com.valnezo.engine;

import com.valnezo.troika.LocationManagerAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for LocationManagerAndroid's native methods. */
@Implements(LocationManagerAndroid.class)
public class ShadowLocationManagerAndroid {
	@Implementation public static void injectLocationChange(double aLatitude, double aLongitude) { Engine.record("injectLocationChange", aLatitude, aLongitude); }
	@Implementation public static void injectStatusChange(int aStatus) { Engine.record("injectStatusChange", aStatus); }
}
