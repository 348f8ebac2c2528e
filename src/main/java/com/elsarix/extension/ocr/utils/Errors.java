package com.elsarix.extension.ocr.utils;

import com.adobe.fre.FREContext;
import com.elsarix.extension.ocr.OCRExtension;
import com.elsarix.extension.ocr.events.ExtensionEvent;

public class Errors
{
	private static final boolean DEBUG_ENABLED = true;


	/**
	 * Prints the trace, then dispatches ExtensionEvent.ERROR with the message; with no context
	 * only the trace is printed.
	 */
	public static void handleException( FREContext context, Throwable e )
	{
		try
		{
			if (DEBUG_ENABLED)
			{
				e.printStackTrace();
			}

			if (context != null)
			{
				String message = "unknown";
				if (e != null)
				{
					try
					{
						// A null message is dispatched as it is. "unknown" stays only when e is
						// null.
						message = e.getMessage();
					}
					catch (Throwable e2) {}
				}

				context.dispatchStatusEventAsync( ExtensionEvent.ERROR, message );
			}
		}
		catch (Exception e2)
		{
			// Failures while reporting are only printed, so handling an error never throws.
			e2.printStackTrace();
		}
	}


	/**
	 * Reports through the extension's current context.
	 */
	public static void handleException( Throwable e )
	{
		handleException( OCRExtension.context, e );
	}
}
