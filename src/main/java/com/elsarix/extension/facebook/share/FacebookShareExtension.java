package com.elsarix.extension.facebook.share;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class FacebookShareExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		FacebookShare.context = new ShareContext();
		return (FREContext) FacebookShare.context;
	}

	
	@Override
	public void dispose()
	{
		// Cleared on dispose so code reading FacebookShare.context sees null rather than the
		// disposed context.
		FacebookShare.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
