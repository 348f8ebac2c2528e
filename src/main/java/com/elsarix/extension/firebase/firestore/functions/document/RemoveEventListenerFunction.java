/*
 * Removes a document listener through document_removeEventListener, keyed by the same document
 * identifier and event name given when it was added. AIR gets nothing back. A disabled context
 * skips the call, and exceptions are passed to Errors.handleException.
 */
package com.elsarix.extension.firebase.firestore.functions.document;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class RemoveEventListenerFunction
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
                String eventName  = args[ 1 ].getAsString();
                currentContext.controller().document_removeEventListener( documentId, eventName );
            }
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
        return null;
    }

}
