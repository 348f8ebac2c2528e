/*
 * Returns the controller's isSupported value to ActionScript; no arguments are read.
 */
package com.elsarix.extension.camerarollextended.functions.assets;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class IsSupportedFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			CameraRollExtendedContext ctx = (CameraRollExtendedContext) context;
			// The call and its wrapping share one try, so any failure yields null plus an
			// extension:error event.
			result = FREObject.newObject( ctx.controller().isSupported() );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return result;
	}
}
