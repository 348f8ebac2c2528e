/*
 * Stand-in for the Pangle mediation adapter, which no registry serves: only logs what it is given.
 */
package com.google.ads.mediation.pangle;

import android.util.Log;

public class PangleMediationAdapter
{
	public static final String TAG = "PangleMediationAdapter";

	public static void setGDPRConsent( int consent )
	{
		Log.i( TAG, "setGDPRConsent " + consent );
	}

	public static void setPAConsent( int consent )
	{
		Log.i( TAG, "setPAConsent " + consent );
	}
}
