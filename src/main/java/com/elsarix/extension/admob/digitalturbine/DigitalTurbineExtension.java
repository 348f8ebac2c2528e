package com.elsarix.extension.admob.digitalturbine;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class DigitalTurbineExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		// Each new context replaces the global reference, so only the most recently created
		// context is reachable through DigitalTurbine.context.
		DigitalTurbine.context = new DigitalTurbineContext();
		return (FREContext) DigitalTurbine.context;
	}

	
	@Override
	public void dispose()
	{
		DigitalTurbine.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
