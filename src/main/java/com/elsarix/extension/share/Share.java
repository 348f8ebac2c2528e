package com.elsarix.extension.share;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the extension identifiers and the active extension context.
 */
public class Share
{
	/**
	 * context is static, so it holds one context at a time. Readers must expect null.
	 */
	public static final String ID						= "com.elsarix.Share";
	public static final String IMPLEMENTATION			= "Android";
	public static final String VERSION					= "1.0";
	
	// Extension context
	public static IExtensionContext context;
	
}
