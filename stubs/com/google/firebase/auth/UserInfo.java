/*
 * Stand-in for Firebase Authentication (a provider's view of a user), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

public interface UserInfo
{
	String getProviderId();

	String getUid();
}
