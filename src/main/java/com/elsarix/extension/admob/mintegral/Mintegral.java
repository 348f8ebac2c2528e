package com.elsarix.extension.admob.mintegral;

/**
 * Holds the extension identifier.
 */
public class Mintegral
{
	/**
	 * Used by Logger as the log tag for this extension.
	 */
	public static final String ID						= "com.elsarix.admob.Mintegral";
	
}
