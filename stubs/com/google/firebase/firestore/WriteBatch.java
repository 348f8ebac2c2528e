/*
 * Stand-in for Cloud Firestore (a write batch), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore). Its writes are applied together at commit.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Queued writes are applied together at commit, but commit itself goes unchecked here, so a second
 * call applies the writes again, where Firestore throws IllegalStateException.
 */
public class WriteBatch
{
	private final FirebaseFirestore _firestore;
	private final List<Store.Op> _writes = new ArrayList<>();
	private boolean _committed;


	WriteBatch( FirebaseFirestore firestore )
	{
		_firestore = firestore;
	}


	private WriteBatch add( Store.Op op )
	{
		if (_committed) throw new IllegalStateException( "A write batch can no longer be used after commit() has been called." );
		_writes.add( op );
		return this;
	}

	public WriteBatch set( DocumentReference document, Map<String, Object> data )
	{
		return add( new Store.Op( document.getPath(), Store.Op.Kind.SET, data, null ) );
	}

	public WriteBatch set( DocumentReference document, Map<String, Object> data, SetOptions options )
	{
		return add( new Store.Op( document.getPath(), Store.Op.Kind.SET, data, options ) );
	}

	public WriteBatch update( DocumentReference document, Map<String, Object> data )
	{
		return add( new Store.Op( document.getPath(), Store.Op.Kind.UPDATE, data, null ) );
	}

	public WriteBatch delete( DocumentReference document )
	{
		return add( new Store.Op( document.getPath(), Store.Op.Kind.DELETE, null, null ) );
	}


	public Task<Void> commit()
	{
		_committed = true;
		return _firestore.store.task( () ->
		{
			_firestore.store.commit( _writes );
			return null;
		} );
	}
}
