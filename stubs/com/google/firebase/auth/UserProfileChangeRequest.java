/*
 * Stand-in for Firebase Authentication (a profile change), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest
{
	final String displayName;
	final Uri photoUri;

	private UserProfileChangeRequest( Builder builder )
	{
		displayName = builder.displayName;
		photoUri = builder.photoUri;
	}

	public static class Builder
	{
		private String displayName;
		private Uri photoUri;

		public Builder setDisplayName( String displayName )
		{
			this.displayName = displayName;
			return this;
		}

		public Builder setPhotoUri( Uri photoUri )
		{
			this.photoUri = photoUri;
			return this;
		}

		public UserProfileChangeRequest build()
		{
			return new UserProfileChangeRequest( this );
		}
	}
}
