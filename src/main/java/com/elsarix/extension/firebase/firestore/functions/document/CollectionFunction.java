/*
 * Asks the controller for a subcollection of a registered document and returns the collection
 * identifier that document_collection produces. Other functions, such as the collection GetId or
 * Add functions, take that identifier as their first argument. A disabled context returns an empty
 * string, and an exception returns null.
 */
package com.elsarix.extension.firebase.firestore.functions.document;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class CollectionFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnValue = null;

        try
        {
            String collectionIdentifier = "";
            final FirestoreContext currentContext = (FirestoreContext) context;
            if ( currentContext.enabled )
            {
                String documentId = args[ 0 ].getAsString();
                // The collection path may be null, which is passed on rather than read.
                String collectionPath = args[ 1 ] == null ? null : args[ 1 ].getAsString();
                // The identifier is taken from the controller and returned as is; nothing here
                // registers or checks it.
                collectionIdentifier = currentContext.controller().document_collection( documentId, collectionPath );
            }

            returnValue = FREObject.newObject( collectionIdentifier );
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
        return returnValue;
    }
}
