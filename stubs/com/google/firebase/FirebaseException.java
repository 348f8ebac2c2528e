/*
 * Stand-in for Firebase Authentication (the base of its exceptions), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase;

public class FirebaseException extends Exception
{
	public FirebaseException( String message )
	{
		super( message );
	}
}
