/*
 * Application subclass that only runs the platform's default startup.
 */
package com.valnezo.troika;

import android.app.Application;

public class TroikaApplication extends Application 
{
	@Override 
	public void onCreate() 
	{
		super.onCreate();
	}
}
