/*
 * Stand-in for Cloud Firestore (the local cache settings), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public interface LocalCacheSettings
{
}
