/*
 * Native function that starts text recognition on a bitmap. It converts args[0] to an Android
 * Bitmap, copies language, whitelist, blacklist and dataPath from the args[1] object into
 * OCROptions, and hands both to the context's controller. It returns a boolean telling whether
 * recognition started. When the context is disabled it returns false without reading the
 * arguments.
 */
package com.elsarix.extension.ocr.functions;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREImageUtils;
import com.elsarix.extension.ocr.OCRContext;
import com.elsarix.extension.ocr.controller.OCROptions;
import com.elsarix.extension.ocr.utils.Errors;

public class RecogniseFunction implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject result = null;
		// Any exception here, including a failed cast or an unreadable property, is handled in the
		// catch below, and null is returned instead of a boolean.
		try
		{
			OCRContext ctx = (OCRContext) context;

			// Stays false when ctx.enabled is not set, so the caller gets false rather than an error.
			boolean recogniseStarted = false;

			if (ctx.enabled)
			{
				FREBitmapData freBitmapData = (FREBitmapData) args[0];
				Bitmap bitmap = FREImageUtils.getFREObjectAsBitmap( freBitmapData );

				OCROptions options = new OCROptions();
				options.language = args[1].getProperty("language").getAsString();
				options.whitelist = args[1].getProperty("whitelist").getAsString();
				options.blacklist = args[1].getProperty("blacklist").getAsString();
				options.dataPath = args[1].getProperty("dataPath").getAsString();

				recogniseStarted = ctx.controller().recognise( bitmap, options );
			}

			result = FREObject.newObject( recogniseStarted );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}

		return result;
	}

}
