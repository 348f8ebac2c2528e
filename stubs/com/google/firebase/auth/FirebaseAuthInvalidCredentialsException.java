/*
 * Stand-in for Firebase Authentication (a wrong password or a bad credential), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException
{
	public FirebaseAuthInvalidCredentialsException( String errorCode, String message )
	{
		super( errorCode, message );
	}
}
