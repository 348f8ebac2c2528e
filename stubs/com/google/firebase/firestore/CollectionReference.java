/*
 * Stand-in for Cloud Firestore (a collection), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;

public class CollectionReference extends Query
{
	private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();


	CollectionReference( FirebaseFirestore firestore, String path )
	{
		super( firestore, FirebaseFirestore.checkPath( path, true ) );
	}


	public String getId() { return collectionPath.substring( collectionPath.lastIndexOf( '/' ) + 1 ); }

	public String getPath() { return collectionPath; }

	/** The document this collection is in, null for a top-level collection. */
	public DocumentReference getParent()
	{
		int slash = collectionPath.lastIndexOf( '/' );
		return slash < 0 ? null : new DocumentReference( firestore, collectionPath.substring( 0, slash ) );
	}


	public DocumentReference document()
	{
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 20; i++) id.append( ID_CHARS.charAt( RANDOM.nextInt( ID_CHARS.length() ) ) );
		return document( id.toString() );
	}


	public DocumentReference document( String documentPath )
	{
		return new DocumentReference( firestore, collectionPath + "/" + documentPath );
	}


	/** A new document with an id made here. */
	public Task<DocumentReference> add( Map<String, Object> data )
	{
		DocumentReference document = document();
		return firestore.store.task( () ->
		{
			firestore.store.commit( Collections.singletonList( new Store.Op( document.getPath(), Store.Op.Kind.SET, data, null ) ) );
			return document;
		} );
	}
}
