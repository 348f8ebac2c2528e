/*
 * Reads the first argument as a boolean and passes it to the context controller's setDoNotSell. A
 * missing argument, a failed cast or a non-boolean value throws, and the exception goes to
 * Errors.handleException.
 */
package com.elsarix.extension.admob.applovin.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.admob.applovin.AppLovinContext;
import com.elsarix.extension.admob.applovin.utils.Errors;

public class SetDoNotSellFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		try {
			
			AppLovinContext ctx = (AppLovinContext) context;
			boolean doNotSell = args[0].getAsBool();
			ctx.controller().setDoNotSell( doNotSell );
			
		} catch (Exception e) {
			Errors.handleException( context, e );
		}
		return null;
	}
}
