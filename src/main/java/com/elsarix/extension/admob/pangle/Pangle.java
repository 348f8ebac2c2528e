package com.elsarix.extension.admob.pangle;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the active extension context.
 */
public class Pangle
{
	// Extension context
	public static IExtensionContext context;
	
}
