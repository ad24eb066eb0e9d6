/*
 * Main activity that keeps a static reference to itself so that static helpers can reach Analytics
 * trackers, start the video screen and open a share chooser. onCreate asks for location and
 * storage permissions when location isn't granted, loads the native PDF library before the
 * superclass is created, and initializes PlugPDF with the key from PdfActivity. Once the
 * permission prompt is answered, it schedules this activity to start again 100 ms later and ends
 * the process. onResume and onPause toggle a flag that gates video playback.
 */
package com.valnezo.compressorapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.epapyrus.plugpdf.core.PlugPDF;
import com.epapyrus.plugpdf.core.PlugPDFException;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valnezo.troika.TroikaActivity;

import java.util.HashMap;

public class CompressorAppActivity extends TroikaActivity {
	/**
	 * Time of the previous share call in ms. -1 means no call has happened yet, so the first call
	 * only records the time.
	 */
	private static long sLastShareInvoke = -1;

	/**
	 * Set in onCreate. Every static helper dereferences it, so none of them may run before the
	 * first onCreate.
	 */
	private static CompressorAppActivity mActivity;

	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 */
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * True between onResume and onPause; playFullscreenVideo does nothing while it is false.
	 */
	static boolean isActive;

	static HashMap<TrackerName, Tracker> mTrackers = new HashMap<CompressorAppActivity.TrackerName, Tracker>();

	/**
	 * Creates one tracker per enum key on first use, all with the same property id. Synchronized
	 * so two callers can't both miss the key and create separate trackers.
	 */
	synchronized static Tracker getTracker(TrackerName trackerId)
	{
		if (!mTrackers.containsKey(trackerId))
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(mActivity);
			Tracker t = analytics.newTracker("UA-00000000-0");

			mTrackers.put(trackerId, t);
		}

		return mTrackers.get(trackerId);
	}

	/**
	 * Returns early if a video is already playing or this activity isn't resumed. Otherwise it
	 * hands the file path and the start offset in seconds to VideoActivity through its static
	 * fields, then starts it.
	 */
	public static void playFullscreenVideo(final String fileName, final float videoSeekTime) {
		if (VideoActivity.isVideoPlaying) {
			return;
		}

		if (!isActive) {
			return;
		}

		VideoActivity.videoFileName = fileName;
		VideoActivity.videoSeekTime = videoSeekTime;
		Intent intent = new Intent(mActivity, VideoActivity.class);
		mActivity.startActivity(intent);
	}

	public static void sendEvent(String category, String action, String label) {
		Tracker tracker = getTracker(TrackerName.APP_TRACKER);
		tracker.send((new HitBuilders.EventBuilder()).setAction(action).setCategory(category).setLabel(label).build());
	}

	public static void sendScreen(String name) {
		Tracker tracker = getTracker(TrackerName.APP_TRACKER);
		tracker.setScreenName(name);
		tracker.send((new HitBuilders.ScreenViewBuilder()).build());
	}

	public static void shareApp(final String dialogTitle, final String text) {

		// Runs on the UI thread, which reads and updates the shared timestamp and starts the
		// chooser.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// the chooser only opens when invoked again within 250 ms of the previous call
				long currentMillis = System.currentTimeMillis();

				if (sLastShareInvoke != -1) {
					long timeDifference = currentMillis - sLastShareInvoke;

					// Example: calls at 1000 ms and 1200 ms open the chooser on the second call,
					// but a third call at 1500 ms does not, because its gap from 1200 is 300.
					if (timeDifference < 250) {
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");

						String subject = "Subject/Title";

						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
						sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
						mActivity.startActivity(Intent.createChooser(sharingIntent, dialogTitle));
					}
				}

				// Updated on every call, whether or not the chooser opened, so each call is
				// compared only with the one just before it.
				sLastShareInvoke = currentMillis;
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d("gps","onCreate");
		mActivity = this;
		
		String[] permissions = new String[] {
			    android.Manifest.permission.ACCESS_FINE_LOCATION, 
			    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
			};

			try {
				Log.d("gps", "permission status: " + ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION));
				// Requests both permissions, but only when fine location is missing; 123 is the
				// request code.
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
					Log.d("gps", "permission not given");
					ActivityCompat.requestPermissions(this,
							permissions, 123);
				}
			} catch (Exception e) {
				Log.d("gps", "permission error: " + e.getMessage());
				e.printStackTrace();
			}
		
		try
		{
			// Loaded before super.onCreate. A failure is only logged, and startup continues.
			System.loadLibrary( "plugpdf" );
		}
		catch ( Throwable e )
		{
			Log.e( "RRR", "", e );
		}

		super.onCreate( savedInstanceState );

		try
		{
			PlugPDF.setUpdateCheckEnabled( false );
			PlugPDF.init( this, PdfActivity.LICENSE_KEY );
		}
		catch ( PlugPDFException.InvalidLicense license )
		{
			Log.e( "PlugPDF", "error ", license );
		}
	}

	@Override
	protected void onPause() {
		isActive = false;

		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		
		Log.d("gps","permission answered");
		
        // Schedules this activity to start 100 ms from now and then ends the process, so the app
        // relaunches after any answer; grantResults is not inspected.
        Intent mStartActivity = new Intent(this, CompressorAppActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
	}
	
	@Override
	protected void onResume() {
		isActive = true;

		super.onResume();
	}
}
