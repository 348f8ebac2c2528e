package com.elsarix.extension.display;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class DisplayExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		// The context is kept in a static field so code outside the FRE function calls can reach
		// it.
		Display.context = new DisplayContext();
		return (FREContext) Display.context;
	}

	
	@Override
	public void dispose()
	{
		// Cleared on dispose so later reads of Display.context see null rather than the disposed
		// context.
		Display.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
