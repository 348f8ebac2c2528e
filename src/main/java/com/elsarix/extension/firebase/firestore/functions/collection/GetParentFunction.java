/*
 * Returns to AIR the string that the controller's collection_getParent produces for the collection
 * registered under the given identifier. If the context is disabled, AIR gets an empty string. If
 * reading the argument or the controller call throws, the error goes to Errors.handleException and
 * AIR gets null.
 */
package com.elsarix.extension.firebase.firestore.functions.collection;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class GetParentFunction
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
                retData = currentContext.controller().collection_getParent( collectionId );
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
