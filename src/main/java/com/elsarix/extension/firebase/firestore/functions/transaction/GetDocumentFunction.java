/*
 * Asks the transaction helper to read one document after resolving the identifier string to a
 * DocumentReference through the controller. The read's outcome is not returned here: the call
 * yields only an empty string, or null after a handled exception.
 */
package com.elsarix.extension.firebase.firestore.functions.transaction;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.google.firebase.firestore.DocumentReference;

public class GetDocumentFunction implements FREFunction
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
                // An identifier that does not resolve means no read is requested, and the caller
                // cannot tell this from a requested read.
                if (document != null)
                {
                    ctx.controller().transactions().getDocument( document );
                }
            }

            fre = FREObject.newObject( "" );
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return fre;
    }

}
