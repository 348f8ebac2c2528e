/*
 * Reads a registered document through the controller's document_get and returns its string result
 * to AIR. The optional second argument selects a source, and a disabled context returns an empty
 * string.
 */
package com.elsarix.extension.firebase.firestore.functions.document;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class GetFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnData = null;

        try
        {
            final FirestoreContext currentContext = (FirestoreContext) context;
            String retData = "";
            if ( currentContext.enabled )
            {
                String documentId = args[ 0 ].getAsString();
                // A null source is forwarded as null instead of being read, leaving the choice of
                // default to document_get. Any exception from reading arguments or from the
                // controller leaves returnData null after Errors.handleException.
                String source = args[ 1 ] == null ? null : args[ 1 ].getAsString();
                retData = currentContext.controller().document_get( documentId, source );
            }

            //////////////////////////////////////////////////////////
            // Return

            returnData = FREObject.newObject( retData );
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }

        return returnData;
    }
}
