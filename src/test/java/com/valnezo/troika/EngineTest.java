/*
 * Follows the engine through the activity and the renderer. The tests cover lifecycle calls on the
 * GL thread, touch and key injection, configuration changes and the renderer's init-once flag.
 * They also check the EGL config choosers against a fake EGL and the display settings applied at
 * launch, including the tablet orientation. Engine calls are read from the record that AppTest
 * clears before each test.
 */
package com.valnezo.troika;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valnezo.engine.Engine;
import com.valnezo.troika.render.ConfigChooser;
import com.valnezo.troika.render.MultisampleConfigChooser;
import com.valnezo.troika.render.TroikaRenderer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


public class EngineTest extends AppTest {
	@Test
	public void lifecycleReachesTheEngine() throws Exception {
		// The resume from launch reaches the engine on GLSurfaceView's render thread, whose name
		// starts with GLThread.
		assertTrue(await("resume", 1).get(0).thread.startsWith("GLThread"));
		boolean[] surfacePaused = { false };
		// This replacement view records onPause, to show that pausing the activity also pauses its
		// surface.
		TroikaActivity.mView = new TroikaView(activity) {
			@Override public void onPause() { surfacePaused[0] = true; }
		};
		TroikaActivity.mView.setRenderer(activity.mRenderer);
		controller.pause();
		assertTrue(await("pause", 1).get(0).thread.startsWith("GLThread"));
		assertTrue(surfacePaused[0]);
		// Destroy deinits the engine once, logs "deinit" under Vuforia and clears the renderer
		// flag.
		controller.stop().destroy();
		assertEquals(1, Engine.calls("deinit").size());
		assertEquals("deinit", ShadowLog.getLogsForTag("Vuforia").get(0).msg);
		assertFalse(TroikaRenderer.mApplicationAlreadyInitialized);

		// sendToBackground finishes the activity.
		TroikaActivity.sendToBackground();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchAndKeysReachTheEngine() {
		TroikaActivity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
		// Only the action and the coordinates are recorded, the coordinates as floats.
		assertArrayEquals(new Object[] { MotionEvent.ACTION_DOWN, 12f, 34f }, Engine.calls("injectMotionEvent").get(0).args);

		// Back and menu are consumed (true) while A is not. All three still reach the engine.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, null));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, null));
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, null));
		List<String> keys = new ArrayList<String>();
		for (Engine.Call call : Engine.calls("injectKeyEvent")) {
			keys.add(Arrays.toString(call.args));
		}
		// Action -1 is recorded for key down and 1 for key up. 4, 82 and 29 are Android's key
		// codes for back, menu and A.
		assertEquals(Arrays.asList("[-1, 4]", "[-1, 82]", "[1, 29]"), keys);
	}

	@Test
	public void configurationChangeGivesSizeAndOrientation() {
		// Cleared so the calls made at launch do not shift the indexes read below.
		Engine.clear();
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		assertArrayEquals(new Object[] { 0, 0, 800, 480 }, Engine.calls("setViewportProperties").get(0).args);
		// Landscape is reported as orientation 0, and portrait as 1.
		assertArrayEquals(new Object[] { 0 }, Engine.calls("orientationChanged").get(0).args);

		RuntimeEnvironment.setQualifiers("w480dp-h800dp-port");
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		// Index 1 holds the second change. The sizes match the dp qualifiers at default density.
		assertArrayEquals(new Object[] { 480, 800 }, Engine.calls("setScreenSize").get(1).args);
		assertArrayEquals(new Object[] { 1 }, Engine.calls("orientationChanged").get(1).args);
	}

	@Test
	public void rendererStartsTheEngineOncePerClearedFlagAndStepsEachFrame() {
		TroikaRenderer renderer = activity.mRenderer;
		renderer.onSurfaceCreated(null, null);
		// The second onSurfaceCreated does nothing while the static flag is set, and each frame
		// steps the engine once.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 640, 360);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		assertEquals(1, Engine.calls("init").size());
		assertEquals(2, Engine.calls("step").size());
		// Index 1, because launch already set the viewport once.
		assertArrayEquals(new Object[] { 0, 0, 640, 360 }, Engine.calls("setViewportProperties").get(1).args);

		// Destroy clears the flag, so the next surface starts the engine again.
		controller.pause().stop().destroy();
		renderer.onSurfaceCreated(null, null);
		assertEquals(2, Engine.calls("init").size());
	}

	@Test
	public void configChoosersPickFromTheOfferedConfigs() {
		// Each row gives one config's red, green, blue, alpha, depth, stencil and sample values.
		// For the 5-6-5 request with depth 16, config 0 fails the exact color check. Config 1
		// passes with depth 24 ≥ 16 and stencil 8 ≥ 0, so it wins before config 2 is reached.
		FakeEgl egl = new FakeEgl(new int[][] { { 8, 8, 8, 8, 24, 8, 0 }, { 5, 6, 5, 0, 24, 8, 0 }, { 5, 6, 5, 0, 16, 0, 0 } });
		assertSame(egl.configs.get(1), new ConfigChooser(5, 6, 5, 0, 16, 0).chooseConfig(egl, null));
		// none is multisampled: the chooser falls back to the first without
		assertSame(egl.configs.get(0), new MultisampleConfigChooser().chooseConfig(egl, null));
		// Only the second config here has samples, so the first, multisampled query already
		// returns it.
		FakeEgl multisampled = new FakeEgl(new int[][] { { 5, 6, 5, 0, 16, 0, 0 }, { 5, 6, 5, 0, 16, 0, 4 } });
		assertSame(multisampled.configs.get(1), new MultisampleConfigChooser().chooseConfig(multisampled, null));
	}

	@Test
	public void displaySettingsComeFromApplicationTrproj() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// Launch requests portrait, enables fullscreen and multisample, keeps the navigation bar,
		// and logs the multisample choice under RRR.
		assertTrue(DeviceManager.mFullscreen && DeviceManager.mUseMultisample && !DeviceManager.mHideNavigationBar);
		assertEquals("Multisample: TRUE", ShadowLog.getLogsForTag("RRR").stream().filter(l -> l.msg.startsWith("Multisample")).findFirst().get().msg);

		// With FilesManager reading the system assets, setupDisplayOrientation requests landscape
		// instead.
		FilesManager.init(new Activity() {
			@Override public AssetManager getAssets() { return AssetManager.getSystem(); }
		});
		DeviceManager.setupDisplayOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletReadsItsOwnOrientation() {
		// Under the large qualifier the device counts as a tablet, and launch requests landscape.
		assertEquals(1, DeviceManager.isDeviceATablet());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}
}
