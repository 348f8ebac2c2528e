/*
 * Answers ActionScript's version call with the controller's version wrapped in an FREObject,
 * creating the controller if needed. On any exception the error is reported as an extension:error
 * event and null is returned.
 */
package com.elsarix.extension.admob.mintegral.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.mintegral.MintegralContext;
import com.elsarix.extension.admob.mintegral.utils.Errors;

public class VersionFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;
		
		try
		{
			MintegralContext ctx = (MintegralContext) context;
			fre = FREObject.newObject( ctx.controller().version() );
		}
		catch(Exception e)
		{
			Errors.handleException( (IExtensionContext)context, e );
		}
		
		return fre;
	}


}
