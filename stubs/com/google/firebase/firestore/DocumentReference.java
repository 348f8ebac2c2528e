/*
 * Stand-in for Cloud Firestore (a document), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public class DocumentReference
{
	final FirebaseFirestore firestore;
	private final String _path;


	DocumentReference( FirebaseFirestore firestore, String path )
	{
		this.firestore = firestore;
		_path = FirebaseFirestore.checkPath( path, false );
	}


	public String getId() { return _path.substring( _path.lastIndexOf( '/' ) + 1 ); }

	public String getPath() { return _path; }

	public CollectionReference getParent()
	{
		return new CollectionReference( firestore, _path.substring( 0, _path.lastIndexOf( '/' ) ) );
	}

	public CollectionReference collection( String collectionPath )
	{
		return new CollectionReference( firestore, _path + "/" + collectionPath );
	}


	DocumentSnapshot snapshot()
	{
		return new DocumentSnapshot( this, firestore.store.get( _path ), firestore.metadata() );
	}


	public Task<DocumentSnapshot> get()
	{
		return get( Source.DEFAULT );
	}


	public Task<DocumentSnapshot> get( Source source )
	{
		return firestore.store.task( () ->
		{
			firestore.checkSource( source );
			return snapshot();
		} );
	}


	private Task<Void> commit( Store.Op op )
	{
		return firestore.store.task( () ->
		{
			firestore.store.commit( Collections.singletonList( op ) );
			return null;
		} );
	}

	public Task<Void> set( Map<String, Object> data )
	{
		return commit( new Store.Op( _path, Store.Op.Kind.SET, data, null ) );
	}

	public Task<Void> set( Map<String, Object> data, SetOptions options )
	{
		return commit( new Store.Op( _path, Store.Op.Kind.SET, data, options ) );
	}

	public Task<Void> update( Map<String, Object> data )
	{
		return commit( new Store.Op( _path, Store.Op.Kind.UPDATE, data, null ) );
	}

	public Task<Void> delete()
	{
		return commit( new Store.Op( _path, Store.Op.Kind.DELETE, null, null ) );
	}


	/** The listener hears the document at once, then on every change. */
	public ListenerRegistration addSnapshotListener( MetadataChanges metadataChanges, EventListener<DocumentSnapshot> listener )
	{
		// The metadataChanges argument is ignored, and an event fires only when the data differs
		// from the last data heard. Firestore, by contrast, with INCLUDE also reports changes that
		// touch only the snapshot metadata.
		Object[] last = { new Object() };
		Runnable watcher = () ->
		{
			DocumentSnapshot snapshot = snapshot();
			Map<String, Object> data = snapshot.getData();
			synchronized (last)
			{
				if (Objects.equals( last[0], data )) return;
				last[0] = data;
			}
			firestore.store.post( () -> listener.onEvent( snapshot, null ) );
		};
		firestore.store.watch( watcher );
		watcher.run();
		return () -> firestore.store.unwatch( watcher );
	}


	@Override
	public boolean equals( Object o )
	{
		return o instanceof DocumentReference && ((DocumentReference) o)._path.equals( _path );
	}

	@Override
	public int hashCode()
	{
		return _path.hashCode();
	}
}
