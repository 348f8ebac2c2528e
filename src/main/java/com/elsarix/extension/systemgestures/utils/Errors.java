package com.elsarix.extension.systemgestures.utils;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.systemgestures.SystemGesturesExtension;

public class Errors
{
	private static final boolean DEBUG_ENABLED = true;


	/**
	 * Prints the trace, then dispatches "extension:error" with the message through the live
	 * context; with no context only the trace is printed.
	 */
	public static void handleException( Throwable e )
	{
		try
		{
			if (DEBUG_ENABLED)
			{
				e.printStackTrace();
			}

			// Read once into a local, so the same context is used for the whole report.
			IExtensionContext context = SystemGesturesExtension.context;
			if (context != null)
			{
				String message = "unknown";
				if (e != null)
				{
					try
					{
						// A throwing getMessage leaves "unknown"; a null message is dispatched as
						// null.
						message = e.getMessage();
					}
					catch (Throwable e2) {}
				}

				context.dispatchEvent( "extension:error", message );
			}
		}
		catch (Exception e2)
		{
			// A failure while reporting is printed, not rethrown.
			e2.printStackTrace();
		}
	}


}
