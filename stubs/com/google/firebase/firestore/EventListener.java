/*
 * Stand-in for Cloud Firestore (snapshot listeners), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public interface EventListener<T>
{
	void onEvent( T value, FirebaseFirestoreException error );
}
