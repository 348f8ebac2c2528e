/*
 * Asks the transaction helper to delete one document. The document identifier string is first
 * resolved to a DocumentReference through the controller's documentByIdentifier.
 */
package com.elsarix.extension.firebase.firestore.functions.transaction;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.google.firebase.firestore.DocumentReference;

public class DeleteFunction implements FREFunction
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
                String documentRef = args[0].getAsString();

                DocumentReference document = ctx.controller().documentByIdentifier( documentRef );
                // An identifier the controller cannot resolve is skipped silently, and the caller
                // still receives an empty string.
                if (document != null)
                {
                    ctx.controller().transactions().deleteDocument( document );
                }
            }

            // Returned whether or not a delete was requested; only a thrown exception leaves the
            // result null.
            fre = FREObject.newObject( "" );
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return fre;
    }

}
