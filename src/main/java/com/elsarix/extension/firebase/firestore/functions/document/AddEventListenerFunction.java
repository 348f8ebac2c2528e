package com.elsarix.extension.firebase.firestore.functions.document;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

/**
 * Registers a listener for the named event on a document; the document identifier and the event
 * name are later used to remove it.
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
                String eventName = args[ 1 ].getAsString();
                // Metadata changes arrive as an integer from the AIR side and are passed through
                // unchanged.
                int metadataChanges = args[ 2 ].getAsInt();
                currentContext.controller().document_addEventListener( documentId, eventName, metadataChanges );
            }
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
        return null;
    }
}
