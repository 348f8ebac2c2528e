/*
 * Native function that reads a boolean from the first argument and passes it to the controller's
 * setLoggingEnabled when the context is enabled. It always returns null, and any exception goes to
 * Errors.handleException.
 */
package com.elsarix.extension.firebase.firestore.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class SetLoggingEnabledFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            FirestoreContext ctx = (FirestoreContext)context;
            if (ctx.enabled)
            {
                boolean enabled = args[0].getAsBool();
                ctx.controller().setLoggingEnabled(enabled);
            }
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }
        return null;
    }

}
