package com.elsarix.extension.admob.applovin;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class AppLovinExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		AppLovin.context = new AppLovinContext();
		return (FREContext) AppLovin.context;
	}

	
	@Override
	public void dispose()
	{
		AppLovin.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
