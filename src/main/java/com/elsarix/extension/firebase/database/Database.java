package com.elsarix.extension.firebase.database;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the extension identifiers and the active extension context.
 */
public class Database
{
	public static final String ID						= "com.elsarix.firebase.Database";
	public static final String IMPLEMENTATION			= "Android";
	public static final String VERSION					= "1.0";
	
	// Extension context
	public static IExtensionContext context;
	
}
