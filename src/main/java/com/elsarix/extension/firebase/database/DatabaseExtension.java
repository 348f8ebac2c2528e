package com.elsarix.extension.firebase.database;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class DatabaseExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		// Each call replaces the context that Errors.handleException( Throwable ) and other static
		// users read, so the latest context receives their events.
		Database.context = new DatabaseContext();
		return (FREContext) Database.context;
	}

	
	@Override
	public void dispose()
	{
		// After disposal, errors passed to Errors.handleException( Throwable ) are only printed,
		// not dispatched.
		Database.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
