package com.elsarix.extension.firebase.firestore.controller.transactions;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.firestore.events.TransactionEvent;
import com.google.firebase.firestore.DocumentReference;



/**
 * Reads the document in the current transaction on a thread of its own, as a transaction read
 * blocks, and dispatches the snapshot with TransactionEvent.GET_DOCUMENT.
 */
public class GetDocumentTask
{
    private final IExtensionContext _extContext;
    private final DocumentReference _document;


    public GetDocumentTask( IExtensionContext extContext, DocumentReference document )
    {
        _extContext = extContext;
        _document = document;
    }


    public void execute()
    {
        // Read here, on the calling thread, so the reading thread uses the transaction current at
        // the call even if currentTransaction changes later.
        final com.google.firebase.firestore.Transaction transaction = TransactionController.currentTransaction;
        new Thread( () ->
        {
            try
            {
                // The snapshot or the failure reaches listeners only as an event. Nothing is
                // returned to the caller.
                _extContext.dispatchEvent( TransactionEvent.GET_DOCUMENT, TransactionEvent.formatDocumentSnapshotForEvent( transaction.get( _document ) ) );
            }
            catch (Exception e)
            {
                _extContext.dispatchEvent( TransactionEvent.ERROR, TransactionEvent.formatForErrorEvent( -1, e.getMessage() ) );
            }
        } ).start();
    }
}
