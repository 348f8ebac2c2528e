package com.elsarix.extension.admob.facebookaudience;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the extension identifiers and the active extension context.
 */
public class FacebookAudience
{
	/**
	 * Extension identifier; the static context below holds one value for the whole process.
	 */
	public static final String ID						= "com.elsarix.admob.FacebookAudience";
	
	// Extension context
	public static IExtensionContext context;
	
}
