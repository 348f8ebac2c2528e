/*
 * Stand-in for Firebase Authentication (an email already in use), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException
{
	public FirebaseAuthUserCollisionException( String errorCode, String message )
	{
		super( errorCode, message );
	}
}
