/*
 * Forwards a delete request for the document registered under the given identifier to the
 * controller's document_delete. AIR gets nothing back in any case. A disabled context skips the
 * call, and exceptions, including those from a null first argument, are passed to
 * Errors.handleException.
 */
package com.elsarix.extension.firebase.firestore.functions.document;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class DeleteFunction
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
                String documentId = args[ 0 ].getAsString();
                currentContext.controller().document_delete( documentId );
            }
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
        return null;
    }
}
