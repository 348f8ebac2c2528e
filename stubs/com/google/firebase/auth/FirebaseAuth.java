/*
 * Stand-in for Firebase Authentication, which no registry serves: a plain sign-in service that
 * keeps its accounts in memory (email and password, email link, anonymous, a custom token's uid,
 * a phone number, linked OAuth providers). Answers are play-services Tasks completed on the main
 * looper. What the service would send a person (a reset or sign-in link, an SMS code) is written
 * to the outbox folder that the system property "firebase.auth.outbox" names, one file each:
 * <kind>-<email or number>.txt.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class FirebaseAuth
{
	public interface AuthStateListener
	{
		void onAuthStateChanged( FirebaseAuth auth );
	}


	private static FirebaseAuth _instance;

	private final List<FirebaseUser> _accounts = new ArrayList<>();
	private final List<AuthStateListener> _listeners = new ArrayList<>();
	private final Map<String, String> _emailLinkCodes = new HashMap<>();	// oobCode -> email
	private final Map<String, String> _smsCodes = new HashMap<>();			// verification id -> code
	private final Handler _main = new Handler( Looper.getMainLooper() );
	private final SecureRandom _random = new SecureRandom();
	private FirebaseUser _currentUser;
	private String _languageCode;


	public static synchronized FirebaseAuth getInstance()
	{
		if (_instance == null) _instance = new FirebaseAuth();
		return _instance;
	}


	/** Runs the work on the main looper and completes the task with its result or exception. */
	<T> Task<T> task( Callable<T> work )
	{
		TaskCompletionSource<T> source = new TaskCompletionSource<>();
		_main.post( () ->
		{
			try
			{
				source.setResult( work.call() );
			}
			catch (Exception e)
			{
				source.setException( e );
			}
		} );
		return source.getTask();
	}


	//
	//	STATE
	//

	public FirebaseUser getCurrentUser()
	{
		return _currentUser;
	}


	/** A listener hears the current state at once, then every sign-in and sign-out. */
	public void addAuthStateListener( AuthStateListener listener )
	{
		_listeners.add( listener );
		_main.post( () -> listener.onAuthStateChanged( this ) );
	}


	public void removeAuthStateListener( AuthStateListener listener )
	{
		_listeners.remove( listener );
	}


	private void setCurrentUser( FirebaseUser user )
	{
		_currentUser = user;
		for (AuthStateListener l : new ArrayList<>( _listeners )) l.onAuthStateChanged( this );
	}


	private AuthResult signIn( FirebaseUser user )
	{
		setCurrentUser( user );
		return () -> user;
	}


	public void signOut()
	{
		if (_currentUser != null) setCurrentUser( null );
	}


	public void useAppLanguage()
	{
		_languageCode = Locale.getDefault().getLanguage();
	}


	public void setLanguageCode( String languageCode )
	{
		_languageCode = languageCode;
	}


	public String getLanguageCode()
	{
		return _languageCode;
	}


	//
	//	ACCOUNTS
	//

	private FirebaseUser newAccount()
	{
		FirebaseUser user = new FirebaseUser( this, UUID.randomUUID().toString().replace( "-", "" ) );
		_accounts.add( user );
		return user;
	}


	private FirebaseUser byEmail( String email )
	{
		for (FirebaseUser u : _accounts) if (email.equalsIgnoreCase( u.email )) return u;
		return null;
	}


	/** The account as stored; an error once it was deleted. */
	FirebaseUser account( FirebaseUser user ) throws FirebaseAuthException
	{
		if (!_accounts.contains( user )) throw new FirebaseAuthInvalidUserException( "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier." );
		return user;
	}


	void checkEmailFree( String email ) throws FirebaseAuthException
	{
		if (email == null || !email.matches( "[^@\\s]+@[^@\\s]+\\.[^@\\s]+" )) throw new FirebaseAuthInvalidCredentialsException( "ERROR_INVALID_EMAIL", "The email address is badly formatted." );
		if (byEmail( email ) != null) throw new FirebaseAuthUserCollisionException( "ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account." );
	}


	static void checkPassword( String password ) throws FirebaseAuthException
	{
		if (password == null || password.length() < 6) throw new FirebaseAuthWeakPasswordException( "ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]" );
	}


	void delete( FirebaseUser user ) throws FirebaseAuthException
	{
		_accounts.remove( account( user ) );
		if (_currentUser == user) setCurrentUser( null );
	}


	/**
	 * The account a credential proves, made when create is set and the credential names no account
	 * yet (an email link, a phone number, an OAuth identity).
	 */
	FirebaseUser userFor( AuthCredential credential, boolean create ) throws FirebaseAuthException
	{
		switch (credential.provider)
		{
			case EmailAuthProvider.PROVIDER_ID:
			{
				FirebaseUser user = byEmail( credential.first );
				if (user == null) throw new FirebaseAuthInvalidUserException( "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier." );
				if (user.password == null || !user.password.equals( credential.second )) throw new FirebaseAuthInvalidCredentialsException( "ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password." );
				return user;
			}
			case EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD:
			{
				String code = Uri.parse( credential.second ).getQueryParameter( "oobCode" );
				if (code == null || !credential.first.equalsIgnoreCase( _emailLinkCodes.get( code ) )) throw new FirebaseAuthInvalidCredentialsException( "ERROR_INVALID_ACTION_CODE", "The action code is invalid." );
				_emailLinkCodes.remove( code );
				FirebaseUser user = byEmail( credential.first );
				if (user == null && create)
				{
					user = newAccount();
					user.email = credential.first;
				}
				if (user != null) user.providers.add( EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD );
				return user;
			}
			case PhoneAuthProvider.PROVIDER_ID:
			{
				String code = _smsCodes.get( credential.first );
				if (code == null || !code.equals( credential.second )) throw new FirebaseAuthInvalidCredentialsException( "ERROR_INVALID_VERIFICATION_CODE", "The SMS verification code is invalid." );
				_smsCodes.remove( credential.first );
				String phoneNumber = credential.first.substring( "verification:".length() );
				for (FirebaseUser u : _accounts) if (phoneNumber.equals( u.phoneNumber )) return u;
				return create ? link( newAccount(), credential ) : null;
			}
			default:
			{
				if (credential.first == null && credential.second == null) throw new FirebaseAuthInvalidCredentialsException( "ERROR_INVALID_CREDENTIAL", "The credential has no token." );
				for (FirebaseUser u : _accounts) if (u.providers.contains( credential.provider ) && u.uid.equals( oauthUid( credential ) )) return u;
				if (!create) return null;
				FirebaseUser user = new FirebaseUser( this, oauthUid( credential ) );
				_accounts.add( user );
				user.providers.add( credential.provider );
				return user;
			}
		}
	}


	private static String oauthUid( AuthCredential credential )
	{
		return credential.provider + ":" + (credential.first != null ? credential.first : credential.second);
	}


	/** Adds the credential's provider to the user. */
	FirebaseUser link( FirebaseUser user, AuthCredential credential ) throws FirebaseAuthException
	{
		account( user );
		if (user.providers.contains( credential.provider )) throw new FirebaseAuthException( "ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider." );
		switch (credential.provider)
		{
			case EmailAuthProvider.PROVIDER_ID:
				checkEmailFree( credential.first );
				checkPassword( credential.second );
				user.email = credential.first;
				user.password = credential.second;
				break;
			case PhoneAuthProvider.PROVIDER_ID:
				String code = _smsCodes.get( credential.first );
				// Here a verification id with no code on record passes with any code, while
				// Firebase rejects an unknown or expired verification id.
				if (code != null && !code.equals( credential.second )) throw new FirebaseAuthInvalidCredentialsException( "ERROR_INVALID_VERIFICATION_CODE", "The SMS verification code is invalid." );
				_smsCodes.remove( credential.first );
				user.phoneNumber = credential.first.substring( "verification:".length() );
				break;
			default:
				if (credential.provider.equals( EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD )) user.email = credential.first;
				break;
		}
		user.providers.add( credential.provider );
		user.anonymous = false;
		return user;
	}


	//
	//	SIGN IN
	//

	public Task<AuthResult> createUserWithEmailAndPassword( String email, String password )
	{
		return task( () ->
		{
			checkEmailFree( email );
			checkPassword( password );
			FirebaseUser user = newAccount();
			user.email = email;
			user.password = password;
			user.providers.add( EmailAuthProvider.PROVIDER_ID );
			return signIn( user );
		} );
	}


	public Task<AuthResult> signInWithEmailAndPassword( String email, String password )
	{
		return signInWithCredential( EmailAuthProvider.getCredential( email, password ) );
	}


	public Task<AuthResult> signInWithCredential( AuthCredential credential )
	{
		return task( () -> signIn( userFor( credential, true ) ) );
	}


	public Task<AuthResult> signInWithEmailLink( String email, String emailLink )
	{
		return signInWithCredential( EmailAuthProvider.getCredentialWithLink( email, emailLink ) );
	}


	public Task<AuthResult> signInAnonymously()
	{
		return task( () ->
		{
			// Each call makes a new anonymous account, even while an anonymous user is already
			// signed in; Firebase returns that signed-in anonymous user instead.
			FirebaseUser user = newAccount();
			user.anonymous = true;
			return signIn( user );
		} );
	}


	/** A custom token is a JWT from the app's server whose payload names the uid. */
	public Task<AuthResult> signInWithCustomToken( String token )
	{
		return task( () ->
		{
			String uid;
			try
			{
				// Only the payload is read and the token's signature is never checked, unlike
				// Firebase, whose backend rejects a custom token that was not signed with the
				// project's service account key.
				String payload = new String( Base64.decode( token.split( "\\." )[1], Base64.URL_SAFE ), StandardCharsets.UTF_8 );
				uid = new JSONObject( payload ).getString( "uid" );
			}
			catch (Exception e)
			{
				throw new FirebaseAuthInvalidCredentialsException( "ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect." );
			}
			for (FirebaseUser u : _accounts) if (u.uid.equals( uid )) return signIn( u );
			FirebaseUser user = new FirebaseUser( this, uid );
			_accounts.add( user );
			return signIn( user );
		} );
	}


	/** The provider's sign-in page is not shown: the user of that provider is signed in. */
	public Task<AuthResult> startActivityForSignInWithProvider( Activity activity, OAuthProvider provider )
	{
		return signInWithCredential( OAuthProvider.newCredentialBuilder( provider.providerId ).setIdToken( "user" ).build() );
	}


	public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail( String email )
	{
		return task( () ->
		{
			List<String> methods = new ArrayList<>();
			FirebaseUser user = byEmail( email );
			if (user != null && user.password != null) methods.add( EmailAuthProvider.PROVIDER_ID );
			if (user != null && user.providers.contains( EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD )) methods.add( EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD );
			return new SignInMethodQueryResult( methods );
		} );
	}


	//
	//	MESSAGES
	//

	String actionLink( String mode, ActionCodeSettings settings )
	{
		String code = UUID.randomUUID().toString().replace( "-", "" );
		// Without a continue URL the link points at localhost, where Firebase would use the
		// project's own auth domain.
		String base = settings != null && settings.getUrl() != null ? settings.getUrl() : "https://localhost/__/auth/action";
		return base + (base.contains( "?" ) ? "&" : "?") + "mode=" + mode + "&oobCode=" + code;
	}


	void send( String name, String message ) throws Exception
	{
		File outbox = new File( System.getProperty( "firebase.auth.outbox", System.getProperty( "java.io.tmpdir" ) + "/firebase-auth-outbox" ) );
		outbox.mkdirs();
		Files.writeString( new File( outbox, name + ".txt" ).toPath(), message );
	}


	public Task<Void> sendPasswordResetEmail( String email )
	{
		return sendPasswordResetEmail( email, null );
	}


	public Task<Void> sendPasswordResetEmail( String email, ActionCodeSettings settings )
	{
		return task( () ->
		{
			if (byEmail( email ) == null) throw new FirebaseAuthInvalidUserException( "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier." );
			send( "resetPassword-" + email, actionLink( "resetPassword", settings ) );
			return null;
		} );
	}


	public Task<Void> sendSignInLinkToEmail( String email, ActionCodeSettings settings )
	{
		return task( () ->
		{
			if (settings == null || !settings.canHandleCodeInApp()) throw new IllegalArgumentException( "handleCodeInApp must be true for an email link sign-in." );
			String link = actionLink( "signIn", settings );
			_emailLinkCodes.put( Uri.parse( link ).getQueryParameter( "oobCode" ), email );
			send( "signIn-" + email, link );
			return null;
		} );
	}


	public boolean isSignInWithEmailLink( String link )
	{
		Uri uri = Uri.parse( link );
		return "signIn".equals( uri.getQueryParameter( "mode" ) ) && uri.getQueryParameter( "oobCode" ) != null;
	}


	/** Called by PhoneAuthProvider: the code goes to the outbox, the id to onCodeSent. */
	void sendVerificationCode( PhoneAuthOptions options )
	{
		_main.post( () ->
		{
			if (options.phoneNumber == null || !options.phoneNumber.matches( "\\+[1-9]\\d{6,14}" ))
			{
				options.callbacks.onVerificationFailed( new FirebaseAuthInvalidCredentialsException( "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect." ) );
				return;
			}
			// The id is the phone number with a prefix, which userFor and link strip off again;
			// Firebase's verification id is an opaque string.
			String verificationId = "verification:" + options.phoneNumber;
			String code = String.format( Locale.ROOT, "%06d", _random.nextInt( 1000000 ) );
			_smsCodes.put( verificationId, code );
			try
			{
				send( "sms-" + options.phoneNumber, code );
				// Here onVerificationCompleted is never called; on Android, Firebase can call it
				// itself when the SMS code is retrieved automatically or the number is verified
				// instantly.
				options.callbacks.onCodeSent( verificationId, new PhoneAuthProvider.ForceResendingToken() );
			}
			catch (Exception e)
			{
				options.callbacks.onVerificationFailed( new com.google.firebase.FirebaseException( e.getMessage() ) );
			}
		} );
	}
}
