/*
 * Takes the first argument as a string key and hands it to the context controller's initializeSdk.
 * Any exception, such as a missing argument or a context of another type, goes to
 * Errors.handleException.
 */
package com.elsarix.extension.admob.applovin.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.admob.applovin.AppLovinContext;
import com.elsarix.extension.admob.applovin.utils.Errors;

public class InitializeSDKFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		try {
			
			AppLovinContext ctx = (AppLovinContext) context;
			String key = args[0].getAsString();
			ctx.controller().initializeSdk( key );
			
		} catch (Exception e) {
			Errors.handleException( context, e );
		}
		return null;
	}
}
