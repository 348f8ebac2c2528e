/*
 * Reads the first argument as a string and passes it to setGDPRConsentString, through the
 * controller the context creates on first use. A missing or non-string argument ends in
 * Errors.handleException, and the function always returns null.
 */
package com.elsarix.extension.admob.digitalturbine.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.digitalturbine.DigitalTurbineContext;
import com.elsarix.extension.admob.digitalturbine.utils.Errors;

public class SetGDPRConsentStringFunction implements FREFunction
{
	
	public FREObject call( FREContext context, FREObject[] args )
	{
		try
		{
			DigitalTurbineContext ctx = (DigitalTurbineContext) context;
			
			String gdprConsentString = args[0].getAsString();
			ctx.controller().setGDPRConsentString( gdprConsentString );
		}
		catch(Exception e)
		{
			Errors.handleException( (IExtensionContext)context, e );
		}
		return null;
	}

}
