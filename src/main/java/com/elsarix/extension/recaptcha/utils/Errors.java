/*
 * Reports exceptions. It prints the stack trace and, when a context is available, dispatches an
 * "extension:error" event that carries the exception message.
 */
package com.elsarix.extension.recaptcha.utils;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.recaptcha.Recaptcha;

public class Errors
{
	
	private static final boolean DEBUG_ENABLED = true;
	
	
	public static void handleException( IExtensionContext context, Throwable e )
	{
		try
		{
			if( DEBUG_ENABLED )
			{
				e.printStackTrace();
			}
	
			if (context != null)
			{
                String errorMessage = "unknown";
                // The message stays "unknown" only when e is null. A throwable with no message
                // sends null instead.
                if (e != null)
                {
                    try {
                        errorMessage = e.getMessage();
                    } catch (Throwable ignored) {}
                }

				context.dispatchEvent( "extension:error", errorMessage );
			}
		}
		catch (Exception f)
		{
			e.printStackTrace();
		}
	}


    /**
     * Uses the shared Recaptcha.context, so no event is sent while that field is null.
     */
    public static void handleException( Throwable e )
    {
        handleException( Recaptcha.context, e );
    }

}
