/*
 * Stand-in for Cloud Firestore (a document's snapshot), which no registry serves: part of a small
 * working in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot
{
	private final DocumentReference _reference;
	private final Map<String, Object> _data;
	private final SnapshotMetadata _metadata;


	DocumentSnapshot( DocumentReference reference, Map<String, Object> data, SnapshotMetadata metadata )
	{
		_reference = reference;
		_data = data;
		_metadata = metadata;
	}


	public boolean exists() { return _data != null; }

	public Map<String, Object> getData() { return _data == null ? null : Store.copy( _data ); }

	public String getId() { return _reference.getId(); }

	public DocumentReference getReference() { return _reference; }

	public SnapshotMetadata getMetadata() { return _metadata; }
}
