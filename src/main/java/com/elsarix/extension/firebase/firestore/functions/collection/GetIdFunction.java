/*
 * Looks up the CollectionReference registered under the given identifier and returns its Firestore
 * id, the last path segment. For example, "orders" for users/abc/orders. An unknown identifier and
 * a disabled context both give AIR an empty string, and an exception gives null.
 */
package com.elsarix.extension.firebase.firestore.functions.collection;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.google.firebase.firestore.CollectionReference;

public class GetIdFunction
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
                String collectionId      = args[ 0 ].getAsString();
                CollectionReference ref = currentContext.controller().collectionByIdentifier( collectionId );
                // collectionByIdentifier may return null; this guard leaves retData empty instead
                // of throwing on getId.
                if ( ref != null )
                {
                    retData = ref.getId();
                }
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
