package com.elsarix.extension.firebase.auth.util;

import com.adobe.fre.FREContext;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.auth.Auth;

public class Errors
{
    /**
     * While this is true, every handled exception has its stack trace printed, even when no
     * context receives the event.
     */
    private static final boolean DEBUG_ENABLED = true;


    /**
     * Reports a failure to the extension's listeners as an "extension:error" event; nothing is
     * dispatched when the context is null, and any failure while reporting is only printed.
     */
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
                // "unknown" is kept only when e is null. An exception with no message dispatches a
                // null message.
                String message = "unknown";
                if (e != null)
                {
                    try
                    {
                        message = e.getMessage();
                    }
                    catch (Throwable e2) {}
                }

                context.dispatchEvent( "extension:error", message );
            }

        }
        catch (Exception e2)
        {
            e.printStackTrace();
        }
    }


    /**
     * Reports a failure raised inside an AIR function to that function's context.
     */
    public static void handleException( FREContext context, Throwable e )
    {
        handleException( (IExtensionContext) context, e );
    }


    /**
     * Uses the context held by Auth, so errors raised before that context is set are
     * only printed.
     */
    public static void handleException( Throwable e )
    {
        handleException( Auth.context, e );
    }


}
