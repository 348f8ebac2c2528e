/*
 * Stand-in for Firebase Authentication (a generic OAuth provider and its credentials), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

public class OAuthProvider
{
	final String providerId;
	final List<String> scopes = new ArrayList<>();

	private OAuthProvider( String providerId )
	{
		this.providerId = providerId;
	}

	public String getProviderId()
	{
		return providerId;
	}

	public static Builder newBuilder( String providerId )
	{
		return new Builder( providerId );
	}

	public static CredentialBuilder newCredentialBuilder( String providerId )
	{
		return new CredentialBuilder( providerId );
	}

	public static class Builder
	{
		private final OAuthProvider _provider;

		Builder( String providerId )
		{
			_provider = new OAuthProvider( providerId );
		}

		public Builder setScopes( List<String> scopes )
		{
			// The scopes are stored but never sent anywhere, since
			// startActivityForSignInWithProvider opens no provider page; Firebase requests them
			// from the provider.
			_provider.scopes.addAll( scopes );
			return this;
		}

		public OAuthProvider build()
		{
			return _provider;
		}
	}

	public static class CredentialBuilder
	{
		private final String _providerId;
		private String _idToken;
		private String _accessToken;

		CredentialBuilder( String providerId )
		{
			_providerId = providerId;
		}

		public CredentialBuilder setIdToken( String idToken )
		{
			_idToken = idToken;
			return this;
		}

		public CredentialBuilder setAccessToken( String accessToken )
		{
			_accessToken = accessToken;
			return this;
		}

		public AuthCredential build()
		{
			return new AuthCredential( _providerId, _idToken, _accessToken );
		}
	}
}
