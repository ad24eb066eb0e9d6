package com.valnezo.engine;

import com.selmebex.experiments.nativehellotango.TangoJNINative;
import com.valnezo.troika.TroikaActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in for TangoJNINative's native methods; the int calls answer 0, success. */
@Implements(TangoJNINative.class)
public class ShadowTangoJNINative {
	@Implementation public static int initialize(TroikaActivity activity) { Engine.record("tango.initialize"); return 0; }
	@Implementation public static int setupConfig() { Engine.record("tango.setupConfig"); return 0; }
	@Implementation public static int connectCallbacks() { Engine.record("tango.connectCallbacks"); return 0; }
	@Implementation public static int connect() { Engine.record("tango.connect"); return 0; }
	@Implementation public static void disconnect() { Engine.record("tango.disconnect"); }
}
