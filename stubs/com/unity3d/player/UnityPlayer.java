/*
 * Stand-in for Unity's player class (com.unity3d.player), which no registry serves: the game's
 * activity, and UnitySendMessage handing each message to the host's listener.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
	/** How the host receives the plugin's messages. */
	public interface MessageListener
	{
		void onMessage( String object, String method, String message );
	}

	public static Activity currentActivity;

	public static MessageListener messageListener;


	public static void UnitySendMessage( String object, String method, String message )
	{
		if (messageListener != null) messageListener.onMessage( object, method, message );
	}
}
