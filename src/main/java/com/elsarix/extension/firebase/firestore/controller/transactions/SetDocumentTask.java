/*
 * Writes one document into the transaction held in TransactionController.currentTransaction when
 * execute runs. FirestoreHelpers turns the options map into SetOptions. When that gives null the
 * two-argument set is used, and otherwise the three-argument one. Errors are dispatched as
 * TransactionEvent.ERROR, not thrown.
 */
package com.elsarix.extension.firebase.firestore.controller.transactions;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.firestore.events.TransactionEvent;
import com.google.firebase.firestore.DocumentReference;
import com.elsarix.extension.firebase.firestore.controller.FirestoreHelpers;
import com.google.firebase.firestore.SetOptions;

import java.util.Map;

/**
 * Sets the document in the current transaction, at once, so it is in the commit; the options as
 * document_set reads them.
 */
public class SetDocumentTask
{
    private final IExtensionContext _extContext;
    private final DocumentReference _document;
    private final Map<String, Object> _data;
    /**
     * Kept raw and converted only in execute, so a failure converting it surfaces there as an
     * error event rather than in the constructor.
     */
    private final Map<String, Object> _options;


    public SetDocumentTask( IExtensionContext extContext, DocumentReference document, Map<String, Object> data, Map<String, Object> options )
    {
        _extContext = extContext;
        _document = document;
        _data = data;
        _options = options;
    }


    public void execute()
    {
        try
        {
            SetOptions options = FirestoreHelpers.setOptionsFromMap( _options );
            // A null result means no options apply, so the plain set replaces the whole document.
            if (options == null)
            {
                TransactionController.currentTransaction.set( _document, _data );
            }
            else
            {
                TransactionController.currentTransaction.set( _document, _data, options );
            }
        }
        catch (Exception e)
        {
            _extContext.dispatchEvent( TransactionEvent.ERROR, TransactionEvent.formatForErrorEvent( -1, e.getMessage() ) );
        }
    }
}
