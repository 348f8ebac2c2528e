/*
 * Returns the SDK version reported by the controller through InneractiveAdManager.getVersion, not
 * the DigitalTurbine.VERSION constant. Any failure, including a context that is not a
 * DigitalTurbineContext, is passed to Errors.handleException and null is returned.
 */
package com.elsarix.extension.admob.digitalturbine.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.digitalturbine.DigitalTurbineContext;
import com.elsarix.extension.admob.digitalturbine.utils.Errors;

public class VersionFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;
		
		try
		{
			DigitalTurbineContext ctx = (DigitalTurbineContext) context;
			String version = ctx.controller().version();
			fre = FREObject.newObject( version );
		}
		catch(Exception e)
		{
			Errors.handleException( (IExtensionContext)context, e );
		}
		
		return fre;
	}


}
