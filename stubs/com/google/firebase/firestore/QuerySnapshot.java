/*
 * Stand-in for Cloud Firestore (a query's result), which no registry serves: part of a small
 * working in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot
{
	private final List<DocumentSnapshot> _documents;
	private final List<DocumentChange> _changes;
	private final SnapshotMetadata _metadata;


	QuerySnapshot( List<DocumentSnapshot> documents, List<DocumentChange> changes, SnapshotMetadata metadata )
	{
		_documents = documents;
		_changes = changes;
		_metadata = metadata;
	}


	public List<DocumentSnapshot> getDocuments() { return _documents; }

	public List<DocumentChange> getDocumentChanges() { return _changes; }

	public boolean isEmpty() { return _documents.isEmpty(); }

	public int size() { return _documents.size(); }

	public SnapshotMetadata getMetadata() { return _metadata; }
}
