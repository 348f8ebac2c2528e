/*
 * Looks up the CollectionReference registered under the given identifier and returns its
 * slash-separated Firestore path. For example, "users/abc/orders", where getId would give only
 * "orders". An unknown identifier and a disabled context both return an empty string, while an
 * exception returns null.
 */
package com.elsarix.extension.firebase.firestore.functions.collection;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.google.firebase.firestore.CollectionReference;

public class GetPathFunction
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
                // A null reference means the controller holds nothing for this identifier, so the
                // path stays empty instead of a NullPointerException ending in a null result.
                CollectionReference ref = currentContext.controller().collectionByIdentifier( collectionId );
                if ( ref != null )
                {
                    retData = ref.getPath();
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
