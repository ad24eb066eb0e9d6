/*
 * Covers the version gate on the installed package com.selmebex.tango and the tango calls that
 * TroikaActivity and TangoCheckActivity make, as recorded by Engine. installTango registers the
 * package with Robolectric's package manager at a chosen version code, so each test sets up
 * exactly the version it needs.
 */
package com.valnezo.troika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.selmebex.experiments.nativehellotango.TangoCheckActivity;
import com.valnezo.engine.Engine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TangoTest extends AppTest {
	private void installTango(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.selmebex.tango";
		info.versionCode = versionCode;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void versionCheckNeedsTheInstalledTangoAtLeast() {
		// With nothing installed the check answers false.
		assertFalse(TangoCheckActivity.isTangoVersionAtLeast(6804, activity));
		installTango(6803);
		assertFalse(TangoCheckActivity.isTangoVersionAtLeast(6804, activity));
		// A version equal to the minimum passes: for a minimum of 6804, 6803 fails and 6804
		// succeeds.
		installTango(6804);
		assertTrue(TangoCheckActivity.isTangoVersionAtLeast(6804, activity));
	}

	@Test
	public void checkActivityConnectsWhileResumed() {
		// setup runs create through resume, so setupConfig and connect happen once on the way to
		// resumed.
		ActivityController<TangoCheckActivity> check = Robolectric.buildActivity(TangoCheckActivity.class).setup();
		assertEquals(1, Engine.calls("tango.setupConfig").size());
		assertEquals(1, Engine.calls("tango.connect").size());
		assertFalse(check.get().isFinishing());
		check.pause();
		assertEquals(1, Engine.calls("tango.disconnect").size());
		// Stopping and destroying after pause does not disconnect a second time.
		check.stop().destroy();
		assertEquals(1, Engine.calls("tango.disconnect").size());
	}

	@Test
	public void initTangoRefusesAnOldTango() {
		installTango(100);
		((TroikaActivity) activity).initTango();
		// Too old a version shows a toast and finishes the activity, and initialize is never
		// called.
		assertEquals("Tango Core out dated, please update in Play Store", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertTrue(Engine.calls("tango.initialize").isEmpty());
	}

	@Test
	public void initTangoInitialisesARecentTango() {
		installTango(7000);
		((TroikaActivity) activity).initTango();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals(1, Engine.calls("tango.initialize").size());
	}
}
