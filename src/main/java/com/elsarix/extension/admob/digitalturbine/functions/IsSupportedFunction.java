/*
 * Always answers true to ActionScript without consulting the controller. If wrapping the boolean
 * in an FREObject throws, Errors.handleException gets the exception and the caller receives null.
 */
package com.elsarix.extension.admob.digitalturbine.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.digitalturbine.utils.Errors;

public class IsSupportedFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject freResult = null;
		
		try
		{
			freResult = FREObject.newObject( true );
		}
		catch(Exception e)
		{
			Errors.handleException( (IExtensionContext)context, e );
		}
		
		return freResult;
	}

}
