/*
 * Connects to the Tango service through the native bridge on every resume and disconnects on
 * pause, using a flag to record whether the last connect succeeded. A static helper compares an
 * installed package's version code against a minimum.
 */
package com.selmebex.experiments.nativehellotango;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Checks the Tango core version and keeps the Tango service connected while the activity is resumed.
 */
public class TangoCheckActivity extends Activity {

	static public boolean isTangoVersionAtLeast( int minVersionCode, Activity act )
	{
		// Stays 0 if the package is not installed, so any positive minimum fails: a minimum of 5
		// with the package missing returns false.
		int versionCode = 0;

		try
		{
			PackageManager pm = act.getApplicationContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo( "com.selmebex.tango", PackageManager.GET_META_DATA );
			versionCode = pi.versionCode;
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}

		return minVersionCode <= versionCode;
	}

	private boolean connected;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Disconnects only after a successful connect, so a resume that failed and finished the
		// activity doesn't lead to a disconnect here.
		if ( connected )
		{
			TangoJNINative.disconnect();
			connected = false;
		}
	}

	/**
	 * Handling various life cycles of activity.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		TangoJNINative.setupConfig();
		TangoJNINative.connectCallbacks();

		// A return of 0 counts as connected; any other value shows a toast and closes the
		// activity.
		if ( TangoJNINative.connect() == 0 )
		{
			connected = true;
		}
		else
		{
			Toast.makeText( this, "Connect Tango Service Error", Toast.LENGTH_LONG ).show();
			finish();
		}
	}
}
