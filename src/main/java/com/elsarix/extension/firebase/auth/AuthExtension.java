package com.elsarix.extension.firebase.auth;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class AuthExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		// Each new context replaces the stored one, so Auth.context always holds the latest.
		Auth.context = new AuthContext();
		return (FREContext) Auth.context;
	}

	
	@Override
	public void dispose()
	{
		// Once this is cleared, Errors.handleException( Throwable ) can only print errors.
		Auth.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
