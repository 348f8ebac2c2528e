/*
 * Asks the controller's batch helper to begin a batch when the context is enabled. The function
 * always returns null, including after Errors.handleException handles a failure.
 */
package com.elsarix.extension.firebase.firestore.functions.writebatch;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class BatchFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            FirestoreContext ctx = (FirestoreContext) context;

            // When the context is disabled no batch call is made and no error is reported.
            if (ctx.enabled)
            {
                ctx.controller().batches().batch();
            }
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return null;
    }

}
