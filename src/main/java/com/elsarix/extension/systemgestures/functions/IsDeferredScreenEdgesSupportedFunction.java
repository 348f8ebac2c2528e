/*
 * Tells ActionScript whether gesture exclusion is available on this device; on any exception the
 * error is handled and null is returned.
 */
package com.elsarix.extension.systemgestures.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.systemgestures.SystemGesturesContext;
import com.elsarix.extension.systemgestures.utils.Errors;

public class IsDeferredScreenEdgesSupportedFunction implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{
			SystemGesturesContext ctx = (SystemGesturesContext) context;
			// True only on API level 29 (Q) and above.
			result = FREObject.newObject( ctx.controller().isDeferredScreenEdgesSupported() );
		} 
		catch( Exception e ) 
		{
			Errors.handleException( e );
		}
		return result;
	}


}
