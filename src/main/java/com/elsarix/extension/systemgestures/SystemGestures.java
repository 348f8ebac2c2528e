/*
 * Constants naming the extension, its platform implementation and its version; Logger uses ID as
 * the tag for every log line.
 */
package com.elsarix.extension.systemgestures;

public class SystemGestures
{
	public static String	ID							= "com.elsarix.SystemGestures";
	public static final String IMPLEMENTATION		= "Android";
	public static final String VERSION				= "1.0";
}
