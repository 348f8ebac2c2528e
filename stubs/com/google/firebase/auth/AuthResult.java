/*
 * Stand-in for Firebase Authentication (a sign-in result), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

public interface AuthResult
{
	FirebaseUser getUser();
}
