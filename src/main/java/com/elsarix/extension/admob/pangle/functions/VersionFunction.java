/*
 * Returns the Pangle controller's version to ActionScript as an FREObject, building the controller
 * if needed. Any exception is reported as an extension:error event and the call returns null.
 */
package com.elsarix.extension.admob.pangle.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.pangle.PangleContext;
import com.elsarix.extension.admob.pangle.utils.Errors;

public class VersionFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;
		
		try
		{
			PangleContext ctx = (PangleContext) context;
			fre = FREObject.newObject( ctx.controller().version() );
		}
		catch(Exception e)
		{
			Errors.handleException( (IExtensionContext)context, e );
		}
		
		return fre;
	}


}
