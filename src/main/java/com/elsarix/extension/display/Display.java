package com.elsarix.extension.display;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the extension identifiers and the active extension context.
 */
public class Display
{
	public static final String ID						= "com.elsarix.Display";
	
	// Extension context
	public static IExtensionContext context;
	
}
