package com.elsarix.core.utils;

import android.util.Log;

/**
 * Logs under the extension's ID, the message prefixed with the class it comes from.
 */
public class LogUtil
{
	public static void d( String id, String tag, String format, Object... args )
	{
		// The message goes through String.format, so a literal % has to be written %%.
		Log.d( id, tag + "::" + String.format( format, args ) );
	}

	public static void i( String id, String tag, String format, Object... args )
	{
		Log.i( id, tag + "::" + String.format( format, args ) );
	}
}
