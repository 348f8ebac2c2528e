/*
 * Reports exceptions from the extension's native code. Each stack trace is printed, and when a
 * context is available the exception's message is sent to ActionScript as an "extension:error"
 * status event. The one-argument form uses the context held in FacebookAudience.
 */
package com.elsarix.extension.admob.facebookaudience.utils;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.admob.facebookaudience.FacebookAudience;

public class Errors
{
    private static final boolean DEBUG_ENABLED = true;


    public static void handleException( IExtensionContext context, Throwable e )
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
                        message = e.getMessage();
                    }
                    catch (Throwable e2) {}
                }

                // The event type is a fixed string for every error. The data is the message, which
                // is null for exceptions built without one.
                context.dispatchEvent( "extension:error", message );
            }

        }
        catch (Exception e2)
        {
            e.printStackTrace();
        }
    }


    /**
     * Uses the context held by FacebookAudience, so errors raised before that context is set are
     * only printed.
     */
    public static void handleException( Throwable e )
    {
        handleException( FacebookAudience.context, e );
    }


}
