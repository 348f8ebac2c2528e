/*
 * Formats a Bundle for logs, with null as "null"; a bundle holding a=1 gives "Bundle{ a=1; }".
 */
package com.elsarix.core.utils;

import android.os.Bundle;

/**
 * Readable forms of platform objects for the logs.
 */
public class DebugUtil
{
	public static String bundleToString( Bundle bundle )
	{
		if (bundle == null)
		{
			return "null";
		}
		StringBuilder s = new StringBuilder( "Bundle{" );
		for (String key : bundle.keySet())
		{
			s.append( ' ' ).append( key ).append( '=' ).append( bundle.get( key ) ).append( ';' );
		}
		return s.append( " }" ).toString();
	}
}
