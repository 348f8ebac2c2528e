/*
 * Thin wrappers over LogUtil that log at debug or info level under the extension ID, with a
 * caller-given sub tag and a printf-style format.
 */
package com.elsarix.extension.systemgestures.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.systemgestures.SystemGestures;

public class Logger 
{
	public static void d (String subTag, String format, Object... args )
	{
		LogUtil.d( SystemGestures.ID, subTag, format, args );		
	}
	
	
	public static void i (String subTag, String format, Object... args)
	{
		LogUtil.i( SystemGestures.ID, subTag, format, args );		
	}
	
}
