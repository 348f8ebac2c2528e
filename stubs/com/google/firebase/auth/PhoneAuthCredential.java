/*
 * Stand-in for Firebase Authentication (a verification id and SMS code), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential
{
	PhoneAuthCredential( String verificationId, String code )
	{
		super( PhoneAuthProvider.PROVIDER_ID, verificationId, code );
	}
}
