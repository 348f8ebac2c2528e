/*
 * Serves as the OCR extension's context. getFunctions maps the four ActionScript function names to
 * their handlers, and controller lazily creates one OCRController bound to this context.
 * dispatchEvent is the path that controller's recognition threads use to send results back.
 */
package com.elsarix.extension.ocr;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.ocr.controller.OCRController;
import com.elsarix.extension.ocr.functions.ImplementationFunction;
import com.elsarix.extension.ocr.functions.IsSupportedFunction;
import com.elsarix.extension.ocr.functions.RecogniseFunction;
import com.elsarix.extension.ocr.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class OCRContext extends FREContext implements IExtensionContext
{
	public static final String TAG = "OCRContext";

	public static final String IMPLEMENTATION	= "Android";
	public static final String VERSION			= "1.0";

	public boolean enabled = true;

	private OCRController _controller = null;


	@Override
	public void dispose()
	{
		// Releasing the controller lets a later controller() call build a fresh one.
		if (_controller != null)
		{
			_controller.dispose();
			_controller = null;
		}
	}


	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put( "isSupported",		new IsSupportedFunction() );
		functionMap.put( "version",			new VersionFunction() );
		functionMap.put( "implementation",	new ImplementationFunction() );
		functionMap.put( "recognise",		new RecogniseFunction() );
		return functionMap;
	}


	public OCRController controller()
	{
		// Created on first use, so a context that never recognises builds no controller.
		if (_controller == null)
		{
			_controller = new OCRController( this );
		}
		return _controller;
	}


	@Override
	public void dispatchEvent( String code, String data )
	{
		try
		{
			// Any exception from the dispatch is dropped, so a failed event never reaches the
			// caller or the recognition thread.
			dispatchStatusEventAsync( code, data );
		}
		catch (Exception e)
		{
		}
	}
}
