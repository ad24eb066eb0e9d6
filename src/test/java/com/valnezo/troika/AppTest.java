package com.valnezo.troika;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnezo.compressorapp.CompressorAppActivity;
import com.valnezo.engine.Engine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Starts the app as a device would: the application, then the launcher activity, resumed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<CompressorAppActivity> controller;
	protected CompressorAppActivity activity;

	@Before
	public void startApp() {
		// Calls recorded in the shared log would leak between tests without this.
		Engine.clear();
		controller = Robolectric.buildActivity(CompressorAppActivity.class).setup();
		activity = controller.get();
		// Drops the intents started during launch, so each test sees only the ones it causes.
		shadowOf(activity).clearNextStartedActivities();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the engine stand-in to receive count calls of that name, from any thread. */
	protected static List<Engine.Call> await(String name, int count) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart (about 5 s), and idles the main looper each round so
		// posted work runs.
		for (int i = 0; i < 500 && Engine.calls(name).size() < count; i++) {
			Thread.sleep(10);
			idle();
		}
		List<Engine.Call> calls = Engine.calls(name);
		assertFalse(name + " not received", calls.size() < count);
		return calls;
	}
}
