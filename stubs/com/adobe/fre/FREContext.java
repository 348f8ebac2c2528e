/*
 * Stand-in for the Adobe AIR runtime (com.adobe.fre), which no registry serves. The host's
 * activity is the one AndroidActivityWrapper holds; status events go, on the main looper, to the
 * host's listener.
 */
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext
{
	/** How the host receives status events. */
	public interface StatusListener
	{
		void onStatusEvent( FREContext context, String code, String level );
	}

	public static StatusListener statusListener;


	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();


	public Activity getActivity()
	{
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}


	public void dispatchStatusEventAsync( String code, String level )
	{
		new Handler( Looper.getMainLooper() ).post( () -> {
			if (statusListener != null) statusListener.onStatusEvent( this, code, level );
		} );
	}
}
