/*
 * Passes a document deletion to the batch helper after resolving the identifier string in the
 * first argument to a DocumentReference through the controller. The function always returns null.
 */
package com.elsarix.extension.firebase.firestore.functions.writebatch;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.google.firebase.firestore.DocumentReference;

public class DeleteDocumentFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            FirestoreContext ctx = (FirestoreContext) context;

            if (ctx.enabled)
            {
                String documentRef = args[0].getAsString();

                DocumentReference document = ctx.controller().documentByIdentifier( documentRef );
                // Identifiers that do not resolve are ignored silently, so the caller cannot tell
                // a skipped delete from one that was passed on.
                if (document != null)
                {
                    ctx.controller().batches().deleteDocument( document );
                }
            }

        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return null;
    }

}
