/*
 * Stand-in for the Firebase Realtime Database (child listeners), which no registry serves: part of a small
 * working in-memory replacement (see FirebaseDatabase).
 */
package com.google.firebase.database;

public interface ChildEventListener
{
	void onChildAdded( DataSnapshot snapshot, String previousChildName );

	void onChildChanged( DataSnapshot snapshot, String previousChildName );

	void onChildRemoved( DataSnapshot snapshot );

	void onChildMoved( DataSnapshot snapshot, String previousChildName );

	void onCancelled( DatabaseError error );
}
