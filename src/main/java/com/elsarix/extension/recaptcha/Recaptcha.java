package com.elsarix.extension.recaptcha;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the extension identifiers and the active extension context.
 */
public class Recaptcha
{
	/**
	 * context is set by RecaptchaExtension.createContext and is null before that and after
	 * dispose.
	 */
	public static final String ID						= "com.elsarix.Recaptcha";
	public static final String IMPLEMENTATION			= "Android";
	public static final String VERSION					= "1.0";
	
	// Extension context
	public static IExtensionContext context;
	
}
