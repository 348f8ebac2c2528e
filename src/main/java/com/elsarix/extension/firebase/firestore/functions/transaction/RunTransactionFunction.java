/*
 * Starts a transaction through the controller's transaction helper when the context is enabled. It
 * returns an empty string once the call completes, or null if Errors.handleException handled a
 * failure.
 */
package com.elsarix.extension.firebase.firestore.functions.transaction;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class RunTransactionFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject fre = null;

        try
        {
            FirestoreContext ctx = (FirestoreContext) context;

            if (ctx.enabled)
            {
                ctx.controller().transactions().runTransaction();
            }

            // The empty string is returned even when the context is disabled and no transaction
            // was started.
            fre = FREObject.newObject( "" );
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return fre;
    }

}
