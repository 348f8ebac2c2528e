/*
 * Stand-in for Firebase Authentication (a user account), which no registry serves: part of a
 * plain sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class FirebaseUser
{
	private final FirebaseAuth _auth;
	final String uid;
	String email;
	String password;
	String displayName;
	Uri photoUri;
	String phoneNumber;
	boolean anonymous;
	final Set<String> providers = new LinkedHashSet<>();
	private String _token;


	FirebaseUser( FirebaseAuth auth, String uid )
	{
		_auth = auth;
		this.uid = uid;
	}


	public String getUid() { return uid; }

	public String getEmail() { return email; }

	public String getDisplayName() { return displayName; }

	public Uri getPhotoUrl() { return photoUri; }

	public String getPhoneNumber() { return phoneNumber; }

	public boolean isAnonymous() { return anonymous; }

	/**
	 * Always false here, even after sendEmailVerification, whereas Firebase reports whether the
	 * address was verified.
	 */
	public boolean isEmailVerified() { return false; }

	public String getProviderId() { return "firebase"; }


	public List<UserInfo> getProviderData()
	{
		List<UserInfo> data = new ArrayList<>();
		for (String provider : providers)
		{
			data.add( new UserInfo()
			{
				public String getProviderId() { return provider; }

				public String getUid() { return uid; }
			} );
		}
		return data;
	}


	/** The user's id token; a new one when forced or when there is none yet. */
	public Task<GetTokenResult> getIdToken( boolean forceRefresh )
	{
		return _auth.task( () ->
		{
			_auth.account( this );
			// The token is a random UUID, not the signed JWT that Firebase returns, so a server
			// can neither verify it nor read claims from it.
			if (forceRefresh || _token == null) _token = UUID.randomUUID().toString();
			return new GetTokenResult( _token );
		} );
	}


	public Task<Void> updateEmail( String newEmail )
	{
		return _auth.task( () ->
		{
			// No recent sign-in is required here, for this or for updatePassword and delete,
			// whereas Firebase fails these with ERROR_REQUIRES_RECENT_LOGIN when the last sign-in
			// is too old.
			_auth.checkEmailFree( newEmail );
			email = newEmail;
			providers.add( EmailAuthProvider.PROVIDER_ID );
			return null;
		} );
	}


	/** Sends a link to the new address; the email changes when it is followed. */
	public Task<Void> verifyBeforeUpdateEmail( String newEmail )
	{
		return _auth.task( () ->
		{
			_auth.checkEmailFree( newEmail );
			_auth.send( "verifyAndChangeEmail-" + newEmail, _auth.actionLink( "verifyAndChangeEmail", null ) );
			return null;
		} );
	}


	public Task<Void> updatePassword( String newPassword )
	{
		return _auth.task( () ->
		{
			FirebaseAuth.checkPassword( newPassword );
			password = newPassword;
			return null;
		} );
	}


	public Task<Void> updateProfile( UserProfileChangeRequest request )
	{
		return _auth.task( () ->
		{
			if (request.displayName != null) displayName = request.displayName;
			if (request.photoUri != null) photoUri = request.photoUri;
			return null;
		} );
	}


	public Task<Void> sendEmailVerification()
	{
		return _auth.task( () ->
		{
			if (email == null) throw new FirebaseAuthInvalidUserException( "ERROR_MISSING_EMAIL", "The user has no email address." );
			_auth.send( "verifyEmail-" + email, _auth.actionLink( "verifyEmail", null ) );
			return null;
		} );
	}


	public Task<Void> delete()
	{
		return _auth.task( () ->
		{
			_auth.delete( this );
			return null;
		} );
	}


	/** Succeeds when the credential is this user's own. */
	public Task<Void> reauthenticate( AuthCredential credential )
	{
		return _auth.task( () ->
		{
			if (_auth.userFor( credential, false ) != this)
				throw new FirebaseAuthInvalidCredentialsException( "ERROR_USER_MISMATCH", "The credential does not belong to this user." );
			return null;
		} );
	}


	public Task<AuthResult> linkWithCredential( AuthCredential credential )
	{
		return _auth.task( () ->
		{
			_auth.link( this, credential );
			return () -> this;
		} );
	}


	public Task<AuthResult> unlink( String providerId )
	{
		return _auth.task( () ->
		{
			if (!providers.remove( providerId ))
				throw new FirebaseAuthException( "ERROR_NO_SUCH_PROVIDER", "The user is not linked to " + providerId + "." );
			if (providerId.equals( EmailAuthProvider.PROVIDER_ID )) password = null;
			if (providerId.equals( PhoneAuthProvider.PROVIDER_ID )) phoneNumber = null;
			return () -> this;
		} );
	}


	public Task<Void> reload()
	{
		return _auth.task( () ->
		{
			_auth.account( this );
			return null;
		} );
	}
}
