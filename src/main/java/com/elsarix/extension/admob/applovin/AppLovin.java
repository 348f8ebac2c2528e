package com.elsarix.extension.admob.applovin;

/**
 * Holds the extension identifier.
 */
public class AppLovin
{
	/**
	 * Tag of every log line from this extension; Logger passes it to LogUtil.
	 */
	public static final String ID						= "com.elsarix.admob.AppLovin";
	
}
