package com.elsarix.extension.admob.applovin;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class AppLovinExtension implements FREExtension
{
	
	
	/**
	Creates the extension context
	 */
	@Override
	public FREContext createContext( String type )
	{
		// Each call makes a fresh context, which registers itself with the activity wrapper right
		// away.
		return new AppLovinContext();
	}

	
	@Override
	public void dispose()
	{
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
