/*
 * Stand-in for Cloud Firestore (a snapshot listener registration), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public interface ListenerRegistration
{
	void remove();
}
