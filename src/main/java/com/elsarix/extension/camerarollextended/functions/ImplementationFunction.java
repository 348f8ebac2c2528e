/*
 * Returns CameraRollExtended.IMPLEMENTATION to ActionScript; it ignores its arguments and does not
 * touch the controller.
 */
package com.elsarix.extension.camerarollextended.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtended;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class ImplementationFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// Should wrapping fail, Errors reports it and null is returned.
			result = FREObject.newObject( CameraRollExtended.IMPLEMENTATION );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return result;
	}
}
