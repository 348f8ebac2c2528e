/*
 * Answers an AIR call, whatever its arguments, with SystemGestures.VERSION wrapped as an
 * FREObject.
 */
package com.elsarix.extension.systemgestures.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.systemgestures.SystemGestures;

public class VersionFunction 
	implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{
			result = FREObject.newObject( SystemGestures.VERSION );
		} 
		catch( FREWrongThreadException e )
		{
			// If the wrapping throws on the wrong thread, FREUtils handles the error and the call
			// returns null.
			FREUtils.handleException( context, e );
		}
		return result;
	}


}
