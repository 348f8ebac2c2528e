/*
 * Stand-in for the Facebook Audience Network SDK's AdSettings: the newest SDK on Maven Central
 * (5.8.0) lacks these calls. It only logs what it is given.
 */
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings
{
	public static final String TAG = "AdSettings";

	public static void setAdvertiserTrackingEnabled( boolean enabled )
	{
		Log.i( TAG, "setAdvertiserTrackingEnabled " + enabled );
	}

	public static void setDataProcessingOptions( String[] options, int country, int state )
	{
		Log.i( TAG, "setDataProcessingOptions " + Arrays.toString( options ) + " " + country + " " + state );
	}
}
