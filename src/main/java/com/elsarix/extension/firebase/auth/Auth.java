package com.elsarix.extension.firebase.auth;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the extension identifiers and the active extension context (not named FirebaseAuth,
 * which the SDK uses).
 */
public class Auth
{
	/**
	 * IMPLEMENTATION is what ImplementationFunction returns, and VERSION is what the controller's
	 * version() reports.
	 */
	public static final String ID						= "com.elsarix.firebase.Auth";
	public static final String IMPLEMENTATION			= "Android";
	public static final String VERSION					= "1.0";
	
	// Extension context
	public static IExtensionContext context;
	
}
