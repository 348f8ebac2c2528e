/*
 * Stand-in for the Mintegral SDK's factory, which no registry serves: hands out the one SDK
 * object, which only logs what it is given.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.util.Log;

public class MBridgeSDKFactory
{
	public static final String TAG = "MBridgeSDK";

	public static class MBridgeSDK
	{
		public void setConsentStatus( Context context, int status )
		{
			Log.i( TAG, "setConsentStatus " + status );
		}

		public void setDoNotTrackStatus( Context context, boolean status )
		{
			Log.i( TAG, "setDoNotTrackStatus " + status );
		}
	}

	private static final MBridgeSDK _sdk = new MBridgeSDK();

	public static MBridgeSDK getMBridgeSDK()
	{
		return _sdk;
	}
}
