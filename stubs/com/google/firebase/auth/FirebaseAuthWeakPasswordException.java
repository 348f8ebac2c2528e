/*
 * Stand-in for Firebase Authentication (a password shorter than six characters), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthException
{
	public FirebaseAuthWeakPasswordException( String errorCode, String message )
	{
		super( errorCode, message );
	}
}
