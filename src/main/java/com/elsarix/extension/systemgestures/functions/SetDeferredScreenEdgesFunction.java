/*
 * Passes an edge mask from ActionScript to the controller and returns whether the request was
 * accepted; on any exception the error is handled and null is returned.
 */
package com.elsarix.extension.systemgestures.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.systemgestures.SystemGesturesContext;
import com.elsarix.extension.systemgestures.utils.Errors;

public class SetDeferredScreenEdgesFunction implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{
			SystemGesturesContext ctx = (SystemGesturesContext) context;
			// A missing or non-numeric first argument throws here and is caught below, so the
			// result stays null.
			int screenEdges = args[0].getAsInt();
			// False below API level 29; true means the rectangles were queued for the UI thread.
			result = FREObject.newObject( ctx.controller().setDeferredScreenEdges( screenEdges ) );
		} 
		catch( Exception e ) 
		{
			Errors.handleException( e );
		}
		return result;
	}


}
