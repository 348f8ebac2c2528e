/*
 * Stand-in for Cloud Firestore (a change in a query's result), which no registry serves: part of a
 * small working in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public class DocumentChange
{
	public enum Type { ADDED, MODIFIED, REMOVED }

	private final Type _type;
	private final DocumentSnapshot _document;
	private final int _oldIndex, _newIndex;


	DocumentChange( Type type, DocumentSnapshot document, int oldIndex, int newIndex )
	{
		_type = type;
		_document = document;
		_oldIndex = oldIndex;
		_newIndex = newIndex;
	}


	public Type getType() { return _type; }

	public DocumentSnapshot getDocument() { return _document; }

	public int getOldIndex() { return _oldIndex; }

	public int getNewIndex() { return _newIndex; }
}
