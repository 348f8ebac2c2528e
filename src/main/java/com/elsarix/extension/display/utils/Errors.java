/*
 * Error reporting for the display functions. A throwable is printed as a stack trace when
 * debugging is on, and its message is sent as an "extension:error" event through an
 * IExtensionContext. The one-argument form targets the static Display.context, so nothing is
 * dispatched while that is null.
 */
package com.elsarix.extension.display.utils;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.display.Display;

public class Errors
{

    final private static boolean DEBUG_ENABLED = true;


    public static void handleException( IExtensionContext extensionContext, Throwable e )
    {
        try
        {
            if (DEBUG_ENABLED)
            {
                e.printStackTrace();
            }

            if (extensionContext != null)
            {
                // "unknown" is kept only when e is null; a throwable without a message sends a
                // null message instead.
                String m = "unknown";
                if (e != null)
                {
                    try
                    {
                        m = e.getMessage();
                    }
                    catch( Throwable t ) {}
                }

                extensionContext.dispatchEvent( "extension:error", m );
            }
        }
        catch ( Exception error_e )
        {
            e.printStackTrace();
        }
    }


    public static void handleException( Throwable e )
    {
        handleException( Display.context, e );
    }

}
