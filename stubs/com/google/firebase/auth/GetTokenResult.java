/*
 * Stand-in for Firebase Authentication (an id token), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class GetTokenResult
{
	private final String _token;

	GetTokenResult( String token )
	{
		_token = token;
	}

	public String getToken()
	{
		return _token;
	}
}
