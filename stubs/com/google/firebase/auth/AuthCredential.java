/*
 * Stand-in for Firebase Authentication (a credential: the provider and its tokens), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class AuthCredential
{
	final String provider;
	final String first;
	final String second;

	AuthCredential( String provider, String first, String second )
	{
		this.provider = provider;
		this.first = first;
		this.second = second;
	}

	public String getProvider()
	{
		return provider;
	}
}
