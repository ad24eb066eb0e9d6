package com.vuforia;

import android.util.Log;

/**
 * Stand-in for the Vuforia SDK, which is not part of this build; only its deinit is called.
 */
public class b_2 {
	public static void b() {
		Log.w("Vuforia", "deinit");
	}
}
