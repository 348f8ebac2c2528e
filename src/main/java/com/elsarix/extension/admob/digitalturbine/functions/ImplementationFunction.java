/*
 * Returns the constant DigitalTurbine.IMPLEMENTATION as an ActionScript string without touching
 * the controller. If creating the FREObject fails, the exception goes to Errors.handleException
 * and null is returned.
 */
package com.elsarix.extension.admob.digitalturbine.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.digitalturbine.DigitalTurbine;
import com.elsarix.extension.admob.digitalturbine.utils.Errors;

public class ImplementationFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;
		
		try
		{
			fre = FREObject.newObject( DigitalTurbine.IMPLEMENTATION );
		}
		catch(Exception e)
		{
			Errors.handleException( (IExtensionContext)context, e );
		}
		
		return fre;
	}

}
