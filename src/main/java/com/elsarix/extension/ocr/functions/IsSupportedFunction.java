/*
 * Native function that answers true on every call without checking the device, and ignores its
 * arguments. If creating the value throws FREWrongThreadException, the error is handled and null
 * is returned.
 */
package com.elsarix.extension.ocr.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.ocr.utils.Errors;

public class IsSupportedFunction implements FREFunction
{
	public static String TAG = "IsSupportedFunction";


	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject result = null;
		
		try
		{
			result = FREObject.newObject( true );
		} 
		catch( FREWrongThreadException e )
		{
			Errors.handleException( context, e );
		} 

		return result;
	}

}
