package com.elsarix.extension.admob.pangle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class PangleExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		// Stored in Pangle.context so Errors.handleException(Throwable) can report without a
		// context argument.
		Pangle.context = new PangleContext();
		return (FREContext) Pangle.context;
	}

	
	@Override
	public void dispose()
	{
		Pangle.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
