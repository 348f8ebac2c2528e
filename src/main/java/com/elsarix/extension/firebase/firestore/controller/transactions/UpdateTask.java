/*
 * Applies one field update to the transaction held in TransactionController.currentTransaction,
 * read when execute runs. The data map goes to Firestore as it is, with no field-value conversion
 * done here.
 */
package com.elsarix.extension.firebase.firestore.controller.transactions;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.firestore.events.TransactionEvent;
import com.google.firebase.firestore.DocumentReference;

import java.util.Map;

/**
 * Updates the document in the current transaction, at once, so it is in the commit.
 */
public class UpdateTask
{
    private final IExtensionContext _extContext;
    private final DocumentReference _document;
    private final Map<String, Object> _data;


    public UpdateTask( IExtensionContext extContext, DocumentReference document, Map<String, Object> data )
    {
        _extContext = extContext;
        _document = document;
        _data = data;
    }


    public void execute()
    {
        try
        {
            TransactionController.currentTransaction.update( _document, _data );
        }
        catch (Exception e)
        {
            // Failures, a null current transaction included, are sent as TransactionEvent.ERROR
            // with code -1 and the message, not thrown.
            _extContext.dispatchEvent( TransactionEvent.ERROR, TransactionEvent.formatForErrorEvent( -1, e.getMessage() ) );
        }
    }
}
