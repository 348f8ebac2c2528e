/*
 * Stand-in for the Firebase Realtime Database (an invalid value or path), which no registry serves: part of a small
 * working in-memory replacement (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException
{
	public DatabaseException( String message )
	{
		super( message );
	}
}
