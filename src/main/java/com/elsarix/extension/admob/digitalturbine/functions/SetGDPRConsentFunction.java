/*
 * Reads the first argument as a boolean and forwards it through the context's lazily created
 * controller to setGDPRConsent. A missing or non-boolean argument is passed to
 * Errors.handleException, and null is returned in every case.
 */
package com.elsarix.extension.admob.digitalturbine.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.digitalturbine.DigitalTurbineContext;
import com.elsarix.extension.admob.digitalturbine.utils.Errors;

public class SetGDPRConsentFunction implements FREFunction
{

	public FREObject call( FREContext context, FREObject[] args )
	{
		try
		{
			DigitalTurbineContext ctx = (DigitalTurbineContext) context;
			
			boolean consent = args[0].getAsBool();
			ctx.controller().setGDPRConsent( consent );
		}
		catch(Exception e)
		{
			Errors.handleException( (IExtensionContext)context, e );
		}
		return null;
	}

}
