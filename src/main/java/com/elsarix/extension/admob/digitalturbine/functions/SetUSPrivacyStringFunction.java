/*
 * Forwards the first argument, read as a string, to the controller's setUSPrivacyString, which
 * logs it and passes it to InneractiveAdManager. Errors such as a missing argument go to
 * Errors.handleException, and null is always returned.
 */
package com.elsarix.extension.admob.digitalturbine.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.digitalturbine.DigitalTurbineContext;
import com.elsarix.extension.admob.digitalturbine.utils.Errors;

public class SetUSPrivacyStringFunction implements FREFunction
{

	public FREObject call( FREContext context, FREObject[] args )
	{
		try
		{
			DigitalTurbineContext ctx = (DigitalTurbineContext) context;
			
			String usPrivacyString = args[0].getAsString();
			ctx.controller().setUSPrivacyString( usPrivacyString );
		}
		catch(Exception e)
		{
			Errors.handleException( (IExtensionContext)context, e );
		}
		return null;
	}
	
	
}
