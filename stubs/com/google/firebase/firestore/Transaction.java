/*
 * Stand-in for Cloud Firestore (a transaction), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore). Reads come first; the writes are applied together
 * at commit, which fails when a document read has changed since.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Transaction
{
	public interface Function<TResult>
	{
		TResult apply( Transaction transaction ) throws FirebaseFirestoreException;
	}

	private final FirebaseFirestore _firestore;
	private final Object _lock = new Object();
	private final Map<String, Long> _reads = new HashMap<>();
	private final List<Store.Op> _writes = new ArrayList<>();


	Transaction( FirebaseFirestore firestore )
	{
		_firestore = firestore;
	}


	public DocumentSnapshot get( DocumentReference document ) throws FirebaseFirestoreException
	{
		synchronized (_lock)
		{
			if (!_writes.isEmpty()) throw new FirebaseFirestoreException( "Firestore transactions require all reads to be executed before all writes.", FirebaseFirestoreException.Code.INVALID_ARGUMENT );
			synchronized (_firestore.store)
			{
				_reads.put( document.getPath(), _firestore.store.version( document.getPath() ) );
				return document.snapshot();
			}
		}
	}

	private Transaction add( Store.Op op )
	{
		synchronized (_lock)
		{
			_writes.add( op );
		}
		return this;
	}

	public Transaction set( DocumentReference document, Map<String, Object> data )
	{
		// A misused FieldValue.delete() or a missing merge field throws only at commit here;
		// Firestore throws from the write call itself.
		return add( new Store.Op( document.getPath(), Store.Op.Kind.SET, data, null ) );
	}

	public Transaction set( DocumentReference document, Map<String, Object> data, SetOptions options )
	{
		return add( new Store.Op( document.getPath(), Store.Op.Kind.SET, data, options ) );
	}

	public Transaction update( DocumentReference document, Map<String, Object> data )
	{
		return add( new Store.Op( document.getPath(), Store.Op.Kind.UPDATE, data, null ) );
	}

	public Transaction delete( DocumentReference document )
	{
		return add( new Store.Op( document.getPath(), Store.Op.Kind.DELETE, null, null ) );
	}


	/** False when a document read has changed since: the transaction is to run again. */
	boolean commit() throws FirebaseFirestoreException
	{
		synchronized (_lock)
		{
			synchronized (_firestore.store)
			{
				for (Map.Entry<String, Long> read : _reads.entrySet())
				{
					if (_firestore.store.version( read.getKey() ) != read.getValue()) return false;
				}
				_firestore.store.commit( _writes );
				return true;
			}
		}
	}
}
