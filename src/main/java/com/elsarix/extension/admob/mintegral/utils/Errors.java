/*
 * Reports native exceptions. The stack trace is always printed, and when a context is given the
 * message is sent to ActionScript as an "extension:error" status event.
 */
package com.elsarix.extension.admob.mintegral.utils;

import com.elsarix.core.utils.IExtensionContext;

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

                // The data is getMessage's result, which is null for exceptions created without a
                // message.
                context.dispatchEvent( "extension:error", message );
            }

        }
        catch (Exception e2)
        {
            e.printStackTrace();
        }
    }


}
