package com.elsarix.extension.firebase.firestore.functions.document;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

/**
 * Registers a listener on a document under a caller-chosen listener identifier; that identifier is
 * later used to remove it.
 */
public class AddEventListenerFunction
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
                String listenerIdentifier = args[ 1 ].getAsString();
                // Options arrive as an integer from the AIR side and are passed through unchanged.
                int options  = args[ 2 ].getAsInt();
                currentContext.controller().document_addEventListener( documentId, listenerIdentifier, options );
            }
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
        return null;
    }
}
