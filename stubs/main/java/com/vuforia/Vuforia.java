package com.vuforia;

import android.util.Log;

/**
 * Stand-in for the Vuforia SDK, which is not part of this build; only its deinit is called.
 */
public class Vuforia {
	public static void deinit() {
		// Only logs; deinitializes nothing.
		Log.w("Vuforia", "deinit");
	}
}
