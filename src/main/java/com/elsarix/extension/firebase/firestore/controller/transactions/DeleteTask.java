/*
 * Applies one delete to whatever transaction TransactionController.currentTransaction holds at the
 * moment execute runs, not when the task is built, and does it on the calling thread.
 */
package com.elsarix.extension.firebase.firestore.controller.transactions;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.firestore.events.TransactionEvent;
import com.google.firebase.firestore.DocumentReference;



/**
 * Deletes the document in the current transaction, at once, so it is in the commit.
 */
public class DeleteTask
{
    private final IExtensionContext _extContext;
    private final DocumentReference _document;


    public DeleteTask( IExtensionContext extContext, DocumentReference document )
    {
        _extContext = extContext;
        _document = document;
    }


    public void execute()
    {
        try
        {
            TransactionController.currentTransaction.delete( _document );
        }
        catch (Exception e)
        {
            // Any failure, a null current transaction included, is sent as TransactionEvent.ERROR
            // with code -1 and the exception's message instead of being thrown.
            _extContext.dispatchEvent( TransactionEvent.ERROR, TransactionEvent.formatForErrorEvent( -1, e.getMessage() ) );
        }
    }
}
