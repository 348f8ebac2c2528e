/*
 * Stand-in for Firebase Authentication (an error with its code), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException
{
	private final String _errorCode;

	public FirebaseAuthException( String errorCode, String message )
	{
		super( message );
		_errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return _errorCode;
	}
}
