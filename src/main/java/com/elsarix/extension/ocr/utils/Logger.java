/*
 * Debug and info logging helpers that forward the message and its format arguments to LogUtil,
 * tagged with OCRExtension.ID.
 */
package com.elsarix.extension.ocr.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.ocr.OCRExtension;

public class Logger
{
	
	public static void d( String tag, String message, Object... args )
	{
		LogUtil.d( OCRExtension.ID, tag, message, args );		
	}

	
	public static void i( String tag, String message, Object... args )
	{
		LogUtil.i( OCRExtension.ID, tag, message, args );		
	}
	
	
}
