package com.elsarix.extension.firebase.database;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the extension identifiers and the active extension context.
 */
public class Database
{
	/**
	 * This extension's identifier. The context field is null until something assigns it.
	 */
	public static final String ID						= "com.elsarix.firebase.Database";
	
	// Extension context
	public static IExtensionContext context;
	
}
