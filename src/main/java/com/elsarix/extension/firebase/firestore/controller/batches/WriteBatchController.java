/*
 * Holds at most one open Firestore write batch between ActionScript calls: batch() replaces it
 * with a fresh one, each write method adds to it, and commit() detaches it before sending. Writes
 * that arrive with no open batch are dropped without any event.
 */
package com.elsarix.extension.firebase.firestore.controller.batches;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.firestore.controller.FirestoreHelpers;
import com.elsarix.extension.firebase.firestore.events.TransactionEvent;
import com.elsarix.extension.firebase.firestore.utils.Logger;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;

import java.util.Map;

/**
 * The current write batch: batch() starts one, the writes join it, commit() applies them together
 * and reports "writebatch:commit:success" or "writebatch:commit:error".
 */
public class WriteBatchController
{
	public static final String TAG = "WriteBatchController";


	private final IExtensionContext _extContext;
	/**
	 * Null before batch() and after commit(); calling batch() again discards any writes not yet
	 * committed.
	 */
	private WriteBatch _batch;


	public WriteBatchController( IExtensionContext extContext )
	{
		_extContext = extContext;
	}


	public void batch()
	{
		Logger.d( TAG, "batch()" );
		_batch = FirebaseFirestore.getInstance().batch();
	}


	public void setDocument( DocumentReference document, Map<String, Object> data, Map<String, Object> options )
	{
		if (_batch == null)
		{
			return;
		}
		SetOptions setOptions = FirestoreHelpers.setOptionsFromMap( options );
		// Without options, set replaces the whole document; options are passed on only when the
		// helper builds them from the map.
		if (setOptions == null)
		{
			_batch.set( document, data );
		}
		else
		{
			_batch.set( document, data, setOptions );
		}
	}


	public void update( DocumentReference document, Map<String, Object> data )
	{
		if (_batch != null)
		{
			_batch.update( document, data );
		}
	}


	public void deleteDocument( DocumentReference document )
	{
		if (_batch != null)
		{
			_batch.delete( document );
		}
	}


	public void commit()
	{
		Logger.d( TAG, "commit()" );
		if (_batch == null)
		{
			return;
		}
		WriteBatch batch = _batch;
		// Cleared before committing, so a new batch() can start while this commit is pending, and
		// later writes cannot join the batch in flight.
		_batch = null;
		// Results arrive asynchronously; a failure is reported with code -1 and the exception's
		// message.
		batch.commit()
				.addOnSuccessListener( v -> _extContext.dispatchEvent( "writebatch:commit:success", "{}" ) )
				.addOnFailureListener( e -> _extContext.dispatchEvent( "writebatch:commit:error", TransactionEvent.formatForErrorEvent( -1, e.getMessage() ) ) );
	}
}
