package com.elsarix.extension.recaptcha;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class RecaptchaExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		// Stored before returning, so Recaptcha.context is set by the time the runtime uses the
		// context. A later call replaces it.
		Recaptcha.context = new RecaptchaContext();
		return (FREContext) Recaptcha.context;
	}

	
	@Override
	public void dispose()
	{
		// Code reading Recaptcha.context after this must expect null.
		Recaptcha.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
