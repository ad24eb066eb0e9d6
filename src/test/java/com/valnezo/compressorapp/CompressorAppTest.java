/*
 * Launches the compressor app activity under Robolectric through AppTest's setup. The tests check
 * what launch and the static helpers leave behind: the view tree, requested permissions, log
 * lines, recorded engine calls, started intents and scheduled alarms. Results are read through
 * Robolectric shadows. Log entries and started activities are taken in order, so the index a check
 * reads depends on the calls made before it.
 */
package com.valnezo.compressorapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.epapyrus.plugpdf.core.PlugPDFException;
import com.valnezo.engine.Engine;
import com.valnezo.troika.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.security.Permission;

public class CompressorAppTest extends AppTest {
	@Test
	public void launchBuildsTheContainerAndTellsTheEngine() {
		ViewGroup container = activity.mMainContainer;
		// Expected children of mMainContainer, in order. Every child except the GL surface is a
		// ViewGroup wrapper, so its first child is the view being checked.
		Class<?>[] order = { WebView.class, VideoView.class, GLSurfaceView.class, CalendarView.class, ProgressBar.class };
		assertEquals(order.length, container.getChildCount());
		for (int i = 0; i < order.length; i++) {
			View child = container.getChildAt(i);
			View inner = child instanceof GLSurfaceView ? child : ((ViewGroup) child).getChildAt(0);
			assertTrue(inner.getClass().getName(), order[i].isInstance(inner));
			// The web, video and GL views (indexes 0 to 2) are shown at launch. The calendar and
			// progress bar at indexes 3 and 4 start GONE.
			assertEquals(i >= 3 ? View.GONE : View.VISIBLE, child.getVisibility());
		}
		assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// Launch logs an InvalidLicense throwable as the first PlugPDF entry.
		assertTrue(ShadowLog.getLogsForTag("PlugPDF").get(0).throwable instanceof PlugPDFException.InvalidLicense);
		// Launch gives the engine its viewport, screen size and orientation exactly once each.
		assertEquals(1, Engine.calls("setViewportProperties").size());
		assertEquals(1, Engine.calls("setScreenSize").size());
		assertEquals(1, Engine.calls("orientationChanged").size());
	}

	@Test
	public void permissionAnswerSetsTheRelaunchAlarmAndExits() {
		SecurityManager previous = System.getSecurityManager();
		// This manager permits everything except exit. System.exit then surfaces as a
		// SecurityException that carries the status, instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		long before = System.currentTimeMillis();
		try {
			// A denied answer (-1) for request code 123 is expected to end the process with status
			// 0.
			activity.onRequestPermissionsResult(123, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { -1 });
			fail("the process should exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run without the exit guard.
			System.setSecurityManager(previous);
		}
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The alarm must fire 100 ms after the call: no earlier than before+100 and no later than
		// now+100.
		assertTrue(alarm.getTriggerAtMs() >= before + 100 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 100);
		assertEquals(CompressorAppActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void analyticsBuildsHitsFromTheArguments() {
		// Hits are read back from log lines. The GAv4 tag gets the event first and the screen view
		// second.
		CompressorAppActivity.sendEvent("cat", "act", "lab");
		CompressorAppActivity.sendScreen("Home");
		String event = ShadowLog.getLogsForTag("GAv4").get(0).msg;
		assertTrue(event, event.contains("&ec=cat") && event.contains("&ea=act") && event.contains("&el=lab"));
		assertTrue(ShadowLog.getLogsForTag("GAv4").get(1).msg.contains("&cd=Home"));

		CompressorApplication.trackEvent("c", "a", "n", "7");
		CompressorApplication.trackScreen("main", "sub");
		// The event value "7" appears as e_v=7.
		assertTrue(ShadowLog.getLogsForTag("PIWIK").get(0).msg.contains("e_c=c e_a=a e_n=n e_v=7"));
		assertTrue(ShadowLog.getLogsForTag("PIWIK").get(1).msg.contains("screen main/sub"));
		try {
			// A non-numeric value makes trackEvent throw NumberFormatException.
			CompressorApplication.trackEvent("c", "a", "n", "seven");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void shareAppOpensTheChooserOnlyOnASecondQuickCall() {
		// One call alone starts nothing. Only a second call right after it opens the chooser, and
		// the intent inside the chooser carries the text.
		CompressorAppActivity.shareApp("Share", "try it");
		assertNull(shadowOf(activity).getNextStartedActivity());
		CompressorAppActivity.shareApp("Share", "try it");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("try it", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void fullscreenVideoPlaysFromTheSeekTimeAndFinishesOnCompletion() {
		// The seek time is in seconds: 2.5 reaches the player as position 2500 ms.
		CompressorAppActivity.playFullscreenVideo("/sdcard/intro.mp4", 2.5f);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<VideoActivity> videoController = Robolectric.buildActivity(VideoActivity.class, intent).setup();
		VideoActivity video = videoController.get();
		VideoView view = (VideoView) ((ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("/sdcard/intro.mp4", shadowOf(view).getVideoPath());
		assertEquals(2500, view.getCurrentPosition());
		assertTrue(VideoActivity.isVideoPlaying);
		// While a video plays, a new request starts no activity.
		CompressorAppActivity.playFullscreenVideo("/sdcard/other.mp4", 0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Completion finishes the video activity.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());

		videoController.pause();
		controller.pause();
		// Even with both activities paused, this request starts no activity.
		CompressorAppActivity.playFullscreenVideo("/sdcard/intro.mp4", 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void openPdfShowsTheFileAtThePageWithTheTitle() throws Exception {
		File pdf = new File(activity.getFilesDir(), "manual.pdf");
		pdf.createNewFile();
		// The page number is passed as a string.
		PlugPdfManager.openPdf("Manual", pdf.getPath(), "3");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PdfActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<PdfActivity> reader = Robolectric.buildActivity(PdfActivity.class, intent).setup();
		// The reader's text view shows the title, the path and the page on three lines.
		assertEquals("Manual\n" + pdf.getPath() + "\npage 3", content(reader.get()));
		reader.destroy();

		PlugPdfManager.openPdf("Gone", "/missing.pdf", "1");
		// Built without the intent, the reader still shows the last openPdf arguments, with "no
		// document" for a missing file.
		assertEquals("Gone\nno document\npage 1", content(Robolectric.buildActivity(PdfActivity.class).setup().get()));
	}

	/**
	 * Reads the first child of the content root, which the checks expect to be a TextView.
	 */
	private static String content(PdfActivity activity) {
		return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}
}
