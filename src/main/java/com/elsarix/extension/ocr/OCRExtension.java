package com.elsarix.extension.ocr;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Extension entry point providing creation and disposal handlers for the extension context.
 */
public class OCRExtension implements FREExtension
{
	public static final String ID = "com.elsarix.OCR";

	/**
	 * The context created most recently, which errors without a context of their own report to.
	 */
	public static OCRContext context;


	@Override
	public void initialize()
	{
	}


	@Override
	public FREContext createContext( String contextType )
	{
		// Each createContext replaces the stored context. Only the newest one receives errors
		// reported without a context.
		context = new OCRContext();
		return context;
	}


	@Override
	public void dispose()
	{
		// From here on, errors without a context of their own are only printed.
		context = null;
	}
}
