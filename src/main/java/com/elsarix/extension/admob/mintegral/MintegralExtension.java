package com.elsarix.extension.admob.mintegral;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class MintegralExtension implements FREExtension
{
	
	
	/**
	Creates the extension context
	 */
	@Override
	public FREContext createContext( String type )
	{
		// No static reference is kept here, so Errors must always be given the context explicitly.
		return new MintegralContext();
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
