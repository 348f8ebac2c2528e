package com.elsarix.extension.admob.mintegral;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class MintegralExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		Mintegral.context = new MintegralContext();
		return (FREContext) Mintegral.context;
	}

	
	@Override
	public void dispose()
	{
		Mintegral.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
