package com.valnezo.engine;

import com.valnezo.troika.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for Utils' native method. */
@Implements(Utils.class)
public class ShadowUtils {
	@Implementation public static void injectSelectionBoxValue(String value) { Engine.record("injectSelectionBoxValue", value); }
}
