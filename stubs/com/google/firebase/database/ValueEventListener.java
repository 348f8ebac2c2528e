/*
 * Stand-in for the Firebase Realtime Database (value listeners), which no registry serves: part of a small
 * working in-memory replacement (see FirebaseDatabase).
 */
package com.google.firebase.database;

public interface ValueEventListener
{
	void onDataChange( DataSnapshot snapshot );

	void onCancelled( DatabaseError error );
}
