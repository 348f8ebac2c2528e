package com.elsarix.extension.facebook.share.utils;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.facebook.share.FacebookShare;

public class Errors
{
    /**
     * Public and mutable, so callers can turn stack trace printing off at runtime.
     */
    public static boolean DEBUG_ENABLED = true;


    /**
     * Handles an exception - if DEBUG_ENABLED then a stack trace is printed
     * The error message is dispatched via the IExtensionContext
     *
     * @param ctx   The context to dispatch the error message to
     * @param e     The Throwable exception to handle
     */
    public static void handleException( IExtensionContext ctx, Throwable e )
    {
        try
        {
            if (DEBUG_ENABLED)
            {
                // A null e throws here, and the outer catch then drops the error silently.
                e.printStackTrace();
            }
            if (ctx != null)
            {
                // Stays "unknown" only when e is null; getMessage may return null, which is then
                // dispatched as is.
                String m = "unknown";

                if (e != null)
                {
                    try
                    {
                        m = e.getMessage();
                    }
                    catch (Throwable ee)
                    {
                    }
                }

                ctx.dispatchEvent( "extension:error", m );
            }
        }
        catch (Throwable ee)
        {
        }
    }


    /**
     * Reports against the shared FacebookShare.context; a null context means the error is only
     * printed.
     */
    public static void handleException( Throwable e )
    {
        handleException( FacebookShare.context, e );
    }
}
