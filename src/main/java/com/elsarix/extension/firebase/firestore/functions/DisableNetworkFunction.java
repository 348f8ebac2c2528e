/*
 * Native function that asks the controller to disable the network when the context is enabled, and
 * otherwise does nothing. It always returns null, and any exception is passed to
 * Errors.handleException.
 */
package com.elsarix.extension.firebase.firestore.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class DisableNetworkFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject retValue = null;
        try
        {
            FirestoreContext ctx = (FirestoreContext)context;
            if (ctx.enabled)
            {
                ctx.controller().disableNetwork();
            }
            
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }
        return retValue;
    }

}
