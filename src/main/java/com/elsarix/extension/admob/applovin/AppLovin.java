package com.elsarix.extension.admob.applovin;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the extension identifiers and the active extension context.
 */
public class AppLovin
{
	public static final String ID						= "com.elsarix.admob.AppLovin";
	public static final String IMPLEMENTATION			= "Android";
	public static final String VERSION					= "1.0";
	
	// Extension context
	public static IExtensionContext context;
	
}
