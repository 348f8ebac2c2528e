/*
 * Reports to ActionScript whether the extension is supported; only a wrong-thread error is handled
 * here, so other exceptions propagate to the runtime.
 */
package com.elsarix.extension.systemgestures.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.systemgestures.SystemGesturesContext;

public class IsSupportedFunction 
	implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{
			SystemGesturesContext ctx = (SystemGesturesContext) context;
			// The controller's isSupported always returns true, so this yields true whenever the
			// call itself succeeds.
			result = FREObject.newObject( ctx.controller().isSupported() );
		} 
		catch( FREWrongThreadException e )
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}


}
