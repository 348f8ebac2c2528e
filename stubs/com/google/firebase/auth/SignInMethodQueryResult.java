/*
 * Stand-in for Firebase Authentication (an email's sign-in methods), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

import java.util.List;

public class SignInMethodQueryResult
{
	private final List<String> _methods;

	SignInMethodQueryResult( List<String> methods )
	{
		_methods = methods;
	}

	public List<String> getSignInMethods()
	{
		return _methods;
	}
}
