/*
 * Stand-in for Firebase Authentication (a phone number verification request), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions
{
	final FirebaseAuth auth;
	String phoneNumber;
	PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

	private PhoneAuthOptions( FirebaseAuth auth )
	{
		this.auth = auth;
	}

	public static Builder newBuilder( FirebaseAuth auth )
	{
		return new Builder( auth );
	}

	public static class Builder
	{
		private final PhoneAuthOptions _options;

		Builder( FirebaseAuth auth )
		{
			_options = new PhoneAuthOptions( auth );
		}

		public Builder setPhoneNumber( String phoneNumber )
		{
			_options.phoneNumber = phoneNumber;
			return this;
		}

		/**
		 * Ignored here, like setActivity; Firebase waits this long for auto-retrieval.
		 */
		public Builder setTimeout( Long timeout, TimeUnit unit )
		{
			return this;
		}

		public Builder setActivity( Activity activity )
		{
			return this;
		}

		public Builder setCallbacks( PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks )
		{
			_options.callbacks = callbacks;
			return this;
		}

		public PhoneAuthOptions build()
		{
			return _options;
		}
	}
}
