/*
 * Stand-in for Cloud Firestore (a snapshot's metadata), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public class SnapshotMetadata
{
	private final boolean _fromCache;

	SnapshotMetadata( boolean fromCache )
	{
		_fromCache = fromCache;
	}

	/**
	 * Always false; Firestore reports true while local writes are unsent.
	 */
	public boolean hasPendingWrites() { return false; }

	public boolean isFromCache() { return _fromCache; }
}
