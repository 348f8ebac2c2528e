package com.elsarix.extension.share;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class ShareExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		// Each call replaces Share.context, so static users always see the latest context.
		Share.context = new ShareContext();
		return (FREContext) Share.context;
	}

	
	@Override
	public void dispose()
	{
		// Once cleared, Errors.handleException(Throwable) only prints traces.
		Share.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
