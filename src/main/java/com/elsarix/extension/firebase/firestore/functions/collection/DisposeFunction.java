/*
 * Forwards an AIR request to collection_dispose, which releases whatever the controller holds
 * under the given collection identifier. AIR gets nothing back in any case. A disabled context
 * skips the call, and exceptions, including those from a null first argument, are passed to
 * Errors.handleException.
 */
package com.elsarix.extension.firebase.firestore.functions.collection;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class DisposeFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            final FirestoreContext currentContext = (FirestoreContext) context;
            if ( currentContext.enabled )
            {
                String collectionId = args[ 0 ].getAsString();
                currentContext.controller().collection_dispose( collectionId );
            }
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
        return null;
    }
}
