/*
 * Native function that returns OCRContext.IMPLEMENTATION to the caller as an FREObject and ignores
 * its arguments. If the value is created off the runtime's thread, the FREWrongThreadException is
 * passed to Errors and null is returned instead.
 */
package com.elsarix.extension.ocr.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.ocr.OCRContext;
import com.elsarix.extension.ocr.utils.Errors;

public class ImplementationFunction implements FREFunction
{
	public static String TAG = "ImplementationFunction";


	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject result = null;
		
		try
		{
			result = FREObject.newObject( OCRContext.IMPLEMENTATION );
		}
        catch( FREWrongThreadException e )
		{
            Errors.handleException( context, e );
        }
        
		return result;
	}

}
