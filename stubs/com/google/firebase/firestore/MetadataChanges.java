/*
 * Stand-in for Cloud Firestore (whether listeners hear metadata changes), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public enum MetadataChanges
{
	EXCLUDE, INCLUDE
}
