/*
 * Stand-in for Firebase Authentication (phone verification: the code goes to the outbox), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider
{
	public static final String PROVIDER_ID = "phone";

	public static abstract class OnVerificationStateChangedCallbacks
	{
		public abstract void onVerificationCompleted( PhoneAuthCredential credential );

		public abstract void onVerificationFailed( FirebaseException e );

		public void onCodeSent( String verificationId, ForceResendingToken token )
		{
		}
	}

	public static class ForceResendingToken
	{
	}

	public static PhoneAuthCredential getCredential( String verificationId, String code )
	{
		return new PhoneAuthCredential( verificationId, code );
	}

	/**
	 * Sends a code to the number, which the service writes to the outbox, then calls onCodeSent;
	 * a number that is not in E.164 form fails.
	 */
	public static void verifyPhoneNumber( PhoneAuthOptions options )
	{
		// onVerificationCompleted never fires here; Firebase may call it on auto-retrieval.
		options.auth.sendVerificationCode( options );
	}
}
