/*
 * Stand-in for Firebase Authentication (an unknown or deleted user), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException
{
	public FirebaseAuthInvalidUserException( String errorCode, String message )
	{
		super( errorCode, message );
	}
}
