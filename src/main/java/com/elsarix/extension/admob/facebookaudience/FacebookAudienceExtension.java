package com.elsarix.extension.admob.facebookaudience;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class FacebookAudienceExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		// The context is kept in FacebookAudience.context so code without a context reference,
		// such as Errors, can reach it.
		FacebookAudience.context = new FacebookAudienceContext();
		return (FREContext) FacebookAudience.context;
	}

	
	@Override
	public void dispose()
	{
		// With the shared reference cleared, Errors only prints failures.
		FacebookAudience.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
