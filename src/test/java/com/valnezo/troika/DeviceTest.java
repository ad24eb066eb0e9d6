/*
 * Exercises the device, audio, keyboard, location and utility helpers after AppTest's launch,
 * using Robolectric shadows of Build, MediaPlayer, LocationManager and ConnectivityManager. Each
 * test drives a helper through its static API. It then reads the result back from the activity
 * window, a shadow, the recorded engine calls or the started intents.
 */
package com.valnezo.troika;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;

import com.valnezo.engine.Engine;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceTest extends AppTest {
	@Test
	public void deviceQueriesAndWindowControl() {
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("Acme X1");
		// A model that already begins with the manufacturer is returned unchanged. Any other model
		// is prefixed with the manufacturer, so "X1" also gives "Acme X1".
		assertEquals("Acme X1", DeviceManager.getDeviceName());
		ShadowBuild.setModel("X1");
		assertEquals("Acme X1", DeviceManager.getDeviceName());
		// The default test screen counts as a phone (0). EngineTest covers the tablet case.
		assertEquals(0, DeviceManager.isDeviceATablet());
		assertEquals("portrait", DeviceManager.getDeviceOrientation());
		DeviceManager.setDeviceOrientation("landscape");
		// "landscape" maps to SCREEN_ORIENTATION_LANDSCAPE, and "auto" maps to UNSPECIFIED.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		DeviceManager.setDeviceOrientation("auto");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

		DeviceManager.setFullscreen(0);
		int flags = activity.getWindow().getAttributes().flags;
		// Masking both flags shows that setFullscreen(0) sets FORCE_NOT_FULLSCREEN and clears
		// FULLSCREEN. setFullscreen(1) swaps the two.
		assertEquals(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
		DeviceManager.setFullscreen(1);
		flags = activity.getWindow().getAttributes().flags;
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));

		View decor = activity.getWindow().getDecorView();
		DeviceManager.setHideNavigationBar(1);
		// Hiding sets the hide-navigation and immersive flags. hideNavigationBar sets them again
		// after they were cleared, and setHideNavigationBar(0) clears them.
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE, decor.getSystemUiVisibility());
		decor.setSystemUiVisibility(0);
		DeviceManager.hideNavigationBar();
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE, decor.getSystemUiVisibility());
		DeviceManager.setHideNavigationBar(0);
		assertEquals(0, decor.getSystemUiVisibility());
	}

	@Test
	public void audioPlayersByIdAnswerTheirState() throws Exception {
		// Every source reports a 10000 ms duration, so getDuration, which works in seconds, gives
		// 10.0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects players in creation order. The checks take index 0 as the "file" clip and index
		// 1 as the "internal" one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		File file = new File(activity.getFilesDir(), "beep.mp3");
		file.createNewFile();
		// The second argument is the id that every later call uses.
		AudioMediaManager_Android.load(file.getPath(), "file");
		AudioMediaManager_Android.load("internal/beep.mp3", "internal");

		// A second argument of 1 plays looped, and 0 plays once.
		AudioMediaManager_Android.play("file", 1);
		assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
		assertEquals(10.0f, AudioMediaManager_Android.getDuration("file"), 0.001);
		AudioMediaManager_Android.seekTo("file", 1.5f);
		// The seek is given in seconds. idle runs the main looper before the position is read.
		idle();
		assertEquals(1.5f, AudioMediaManager_Android.getCurrentTime("file"), 0.001);
		AudioMediaManager_Android.pause("file");
		assertFalse(players.get(0).isPlaying());
		AudioMediaManager_Android.play("internal", 0);
		assertTrue(players.get(1).isPlaying() && !players.get(1).isLooping());
		AudioMediaManager_Android.stop("internal");
		assertFalse(players.get(1).isPlaying());

		// An unknown id gives a duration of 0, and play and stop on it are expected to return
		// without throwing.
		assertEquals(0f, AudioMediaManager_Android.getDuration("unknown"), 0);
		AudioMediaManager_Android.play("unknown", 1);
		AudioMediaManager_Android.stop("unknown");
	}

	@Test
	public void systemKeyboardUsesTheHiddenField() {
		assertEquals(0, KeyboardManager.isSystemKeyboardVisible());
		// A second argument of 1 gives the hidden EditText a numeric input type. The field is
		// shown and filled with the text.
		KeyboardManager.showSystemKeyboard("12", 1);
		assertEquals(View.VISIBLE, KeyboardManager.mEditTextForSystemKeyboard.getVisibility());
		assertEquals(InputType.TYPE_CLASS_NUMBER, KeyboardManager.mEditTextForSystemKeyboard.getInputType());
		assertEquals("12", KeyboardManager.getSystemKeyboardText());
		assertEquals(1, KeyboardManager.isSystemKeyboardVisible());
		KeyboardManager.setSystemKeyboardText("34");
		assertEquals("34", KeyboardManager.getSystemKeyboardText());
		KeyboardManager.hideSystemKeyboard();
		assertEquals(0, KeyboardManager.isSystemKeyboardVisible());
	}

	@Test
	public void locationFixesAndStatusReachTheEngine() {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(manager);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Cleared so that initSystemLocationService starts with no manager.
		LocationManagerAndroid.mLocationManager = null;
		LocationManagerAndroid.initSystemLocationService();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.2);
		fix.setLongitude(21.0);
		// idle runs the main looper so the simulated fix can reach the listener and the engine.
		shadow.simulateLocation(fix);
		idle();
		// The latitude and longitude reach the engine as doubles.
		assertArrayEquals(new Object[] { 52.2, 21.0 }, Engine.calls("injectLocationChange").get(0).args);
		LocationManagerAndroid.mLocationListener.onStatusChanged(LocationManager.GPS_PROVIDER, 2, null);
		// The status code is passed on unchanged.
		assertArrayEquals(new Object[] { 2 }, Engine.calls("injectStatusChange").get(0).args);

		LocationManagerAndroid.deinitSystemLocationService();
		// Deinit removes the listener from the location manager.
		assertTrue(shadow.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void systemHelpers() {
		Utils.launchCameraForPhoto("/sdcard/photo.jpg", 1);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The photo target path is passed as a file URI under EXTRA_OUTPUT.
		assertEquals(Uri.fromFile(new File("/sdcard/photo.jpg")), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Utils.playFullscreenVideo("http://example.com/v.mp4");
		Intent video = shadowOf(activity).getNextStartedActivity();
		// A remote video opens with the video/mp4 type and the URL as data.
		assertEquals("video/mp4", video.getType());
		assertEquals("http://example.com/v.mp4", video.getDataString());
		Utils.visitPage("http://example.com");
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		assertEquals(1, Utils.isNetworkAvailable());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, the helper reports 0.
		assertEquals(0, Utils.isNetworkAvailable());

		Locale previous = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("pl", "PL"));
			// Only the language code is returned, whether or not a country is set.
			assertEquals("pl", Utils.getSystemLanguage());
			Locale.setDefault(new Locale("nl"));
			assertEquals("nl", Utils.getSystemLanguage());
		} finally {
			// Restored so other tests keep the original locale.
			Locale.setDefault(previous);
		}
		// The date is fourteen digits with no separators.
		assertTrue(Utils.getCurrentDate().matches("\\d{14}"));
		String ip = Utils.getMyIp();
		// The address must be dotted IPv4 and must not be loopback.
		assertTrue(ip, ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
	}
}
