/*
 * Stand-in for Cloud Firestore (where a read is served from), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public enum Source
{
	DEFAULT, SERVER, CACHE
}
