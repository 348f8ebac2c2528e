/*
 * Returns the controller's stored edge mask to ActionScript as an int; on any exception the error
 * is handled and null is returned.
 */
package com.elsarix.extension.systemgestures.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.systemgestures.SystemGesturesContext;
import com.elsarix.extension.systemgestures.utils.Errors;

public class GetDeferredScreenEdgesFunction implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{
			SystemGesturesContext ctx = (SystemGesturesContext) context;
			// Because controller() creates the controller on demand, calling this before any set
			// yields NONE (0).
			result = FREObject.newObject( ctx.controller().getDeferredScreenEdges() );
		} 
		catch( Exception e ) 
		{
			Errors.handleException( e );
		}
		return result;
	}


}
