/*
 * Asks the controller for a document inside a registered collection and returns the identifier
 * string that collection_document produces. A disabled context yields an empty string, and any
 * exception yields null after Errors.handleException.
 */
package com.elsarix.extension.firebase.firestore.functions.collection;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class DocumentFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            String retData = "";

            final FirestoreContext currentContext = (FirestoreContext) context;
            if ( currentContext.enabled )
            {
                String collectionId = args[ 0 ].getAsString();
                // A null second argument is forwarded as null instead of being read, so
                // getAsString is never called on it and collection_document gets to handle a
                // missing document id.
                String documentId   = args[ 1 ] == null ? null : args[ 1 ].getAsString();
                retData = currentContext.controller().collection_document( collectionId, documentId );
            }

            result = FREObject.newObject( retData );
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
        return result;
    }
}
