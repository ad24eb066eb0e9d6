/*
 * Application subclass that stores itself in a static field during onCreate, so static helpers can
 * build a single Piwik tracker on first use and send events and screen views through it.
 * getTracker caches the tracker after the first success and returns null if the URL is malformed.
 */
package com.valnezo.compressorapp;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;

import java.net.MalformedURLException;

public class CompressorApplication extends Application {

	/** The tracker. */
	private static Tracker tracker;

	/** The analytics. */
	private GoogleAnalytics analytics;

	private com.valnezo.compressorapp.CompressorApplication context;

	@Override
	public void onCreate() {
		context = this;
		Log.w( "RRR", "Create application PIWIK" );
		mInstance = this;
		super.onCreate();
	}

	/**
	 * Depends on onCreate having run, since it passes mInstance to Piwik. Synchronized so
	 * concurrent first calls create only one tracker.
	 */
	public static synchronized Tracker getTracker() {
		if ( mPiwikTracker != null ) return mPiwikTracker;

		try
		{

			mPiwikTracker = Piwik.getInstance( mInstance ).newTracker( "https://analytics.example", 19 );

			return mPiwikTracker;
		}
		catch (MalformedURLException e) {
			Log.w( "RRR: PIWIK", "url is malformed", e );
			return null;
		}
	}

	private static Tracker mPiwikTracker;

	private static com.valnezo.compressorapp.CompressorApplication mInstance; // Singleton

	public static void trackEvent( String category, String action, String name, String value )
	{
		// value must parse as an int, such as "42"; anything else makes parseInt throw
		// NumberFormatException.
		getTracker().trackEvent( category, action, name, Integer.parseInt( value ) );
	}

	public static void trackScreen( String category, String subCategory )
	{
		getTracker().trackScreenView( category, subCategory );
	}
}
