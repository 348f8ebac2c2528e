/*
 * Drives Firebase Auth for the extension context and reports results as status events. The
 * constructor registers an auth state listener that turns every sign-in or sign-out into events,
 * and dispose removes it, so the two calls must be paired. Most sign-in and email calls start a
 * task and attach a completion listener bound to the activity. That listener formats the task's
 * outcome into the matching FirebaseAuthEvent type, while the method returns true at once. A user
 * controller is created on first request and dropped on dispose.
 */
package com.elsarix.extension.firebase.auth.controller;

import android.content.Intent;
import android.net.Uri;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.auth.Auth;
import com.elsarix.extension.firebase.auth.events.FirebaseAuthEvent;
import com.elsarix.extension.firebase.auth.events.FirebaseUserEvent;
import com.elsarix.extension.firebase.auth.util.FirebaseUtils;
import com.elsarix.extension.firebase.auth.util.Logger;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

/**
 * Bridges the extension context to Firebase Auth. Each asynchronous call returns whether it
 * started, and reports its outcome later as its FirebaseAuthEvent complete event; sign-ins and
 * sign-outs come as auth state events.
 */
public class FirebaseAuthController extends ActivityStateListener
{
	/**
	 * Log tag passed to Logger with each message from this class.
	 */
	public static final String TAG = FirebaseAuthController.class.getSimpleName();


	private IExtensionContext _extContext;
	private FirebaseAuth _auth;
	private FirebaseUserController _userController;


	/**
	 * Runs whenever the signed-in user changes. It always sends AUTHSTATE_CHANGED with an empty
	 * payload first, then SIGN_IN with the user as JSON, or SIGN_OUT with an empty payload.
	 */
	private final FirebaseAuth.AuthStateListener _authStateListener = auth ->
	{
		FirebaseUser user = auth.getCurrentUser();
		Logger.d( TAG, "onAuthStateChanged(): %s", user == null ? "signed out" : user.getUid() );
		_extContext.dispatchEvent( FirebaseAuthEvent.AUTHSTATE_CHANGED, "" );
		// A failure while building the user JSON or dispatching is only printed, so in that case
		// no SIGN_IN or SIGN_OUT event follows AUTHSTATE_CHANGED.
		try
		{
			if (user != null)
			{
				_extContext.dispatchEvent( FirebaseUserEvent.SIGN_IN, FirebaseUtils.userToJSONObject( user ).toString() );
			}
			else
			{
				_extContext.dispatchEvent( FirebaseUserEvent.SIGN_OUT, "" );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	};


	/**
	 * The listener reads _extContext, so that field is set before the listener is registered with
	 * the FirebaseAuth instance.
	 */
	public FirebaseAuthController( IExtensionContext extContext )
	{
		_extContext = extContext;
		_auth = FirebaseAuth.getInstance();
		_auth.addAuthStateListener( _authStateListener );
	}


	public boolean isSupported()
	{
		return true;
	}


	public String version()
	{
		return Auth.VERSION;
	}


	/**
	 * The signed-in user's controller, created once.
	 */
	public FirebaseUserController user()
	{
		// Created on the first call and reused after that; dispose clears it, so a later call
		// builds a fresh one.
		if (_userController == null)
		{
			_userController = new FirebaseUserController( _extContext );
		}
		return _userController;
	}


	//
	//	STATE
	//

	public boolean isSignedIn()
	{
		// Asks FirebaseAuth on each call rather than caching, so the answer matches FirebaseAuth
		// at the moment of the call.
		return _auth.getCurrentUser() != null;
	}


	public FirebaseUser getCurrentUser()
	{
		return _auth.getCurrentUser();
	}


	public void signOut()
	{
		Logger.d( TAG, "signOut()" );
		_auth.signOut();
	}


	public void useAppLanguage()
	{
		_auth.useAppLanguage();
	}


	public void setLanguageCode( String languageCode )
	{
		_auth.setLanguageCode( languageCode );
	}


	public String getLanguageCode()
	{
		return _auth.getLanguageCode();
	}


	//
	//	SIGN IN
	//

	/**
	 * Dispatches the sign-in task's outcome with the event when it completes.
	 */
	private boolean whenComplete( Task<AuthResult> task, final String event )
	{
		// The listener is tied to the activity, so the Tasks API drops it if that activity stops
		// before the task finishes, and then no event is sent. The payload comes from
		// formatAuthResultTaskForEvent for both success and failure.
		task.addOnCompleteListener( _extContext.getActivity(), t ->
		{
			Logger.d( TAG, "%s: %b", event, t.isSuccessful() );
			_extContext.dispatchEvent( event, FirebaseAuthEvent.formatAuthResultTaskForEvent( t ) );
		} );
		// True only means the task was started. An exception thrown while starting the task
		// propagates to the caller instead of reaching this point.
		return true;
	}


	public boolean createUserWithEmailAndPassword( String email, String password )
	{
		Logger.d( TAG, "createUserWithEmailAndPassword( %s )", email );
		return whenComplete( _auth.createUserWithEmailAndPassword( email, password ), FirebaseAuthEvent.CREATE_USER_WITH_EMAIL_COMPLETE );
	}


	public boolean signInWithEmailAndPassword( String email, String password )
	{
		Logger.d( TAG, "signInWithEmailAndPassword( %s )", email );
		// A wrong password still returns true here, and the failure arrives later in the
		// SIGNIN_WITH_EMAIL_COMPLETE payload.
		return whenComplete( _auth.signInWithEmailAndPassword( email, password ), FirebaseAuthEvent.SIGNIN_WITH_EMAIL_COMPLETE );
	}


	public boolean signInWithEmailLink( String email, String emailLink )
	{
		Logger.d( TAG, "signInWithEmailLink( %s )", email );
		return whenComplete( _auth.signInWithEmailLink( email, emailLink ), FirebaseAuthEvent.SIGNIN_WITH_EMAILLINK_COMPLETE );
	}


	public boolean signInAnonymously()
	{
		return whenComplete( _auth.signInAnonymously(), FirebaseAuthEvent.SIGNIN_ANONYMOUSLY_COMPLETE );
	}


	public boolean signInWithCustomToken( String token )
	{
		return whenComplete( _auth.signInWithCustomToken( token ), FirebaseAuthEvent.SIGNIN_WITH_CUSTOMTOKEN_COMPLETE );
	}


	public boolean signInWithCredential( AuthCredential credential )
	{
		Logger.d( TAG, "signInWithCredential( %s )", credential.getProvider() );
		// The provider is read before the call, so a null credential throws here and never reaches
		// FirebaseAuth.
		return whenComplete( _auth.signInWithCredential( credential ), FirebaseAuthEvent.SIGNIN_WITH_CREDENTIAL_COMPLETE );
	}


	public boolean startSignInWithProvider( OAuthProvider provider )
	{
		Logger.d( TAG, "startSignInWithProvider( %s )", provider.getProviderId() );
		// Opens the provider's sign-in flow from the current activity; its result uses the same
		// completion event path as the other sign-ins.
		return whenComplete( _auth.startActivityForSignInWithProvider( _extContext.getActivity(), provider ), FirebaseAuthEvent.SIGNIN_WITH_PROVIDER_COMPLETE );
	}


	/**
	 * Sends a code to the number: the code-sent event carries the verification id, which with
	 * the code makes a phone credential; an instant verification completes with its own event.
	 */
	public boolean verifyPhoneNumber( String phoneNumber, int timeoutSeconds )
	{
		Logger.d( TAG, "verifyPhoneNumber( %s, %d )", phoneNumber, timeoutSeconds );
		// The int timeout is widened to long seconds. The callbacks below are the only way results
		// of this request reach ActionScript, each through its own event type.
		PhoneAuthOptions options = PhoneAuthOptions.newBuilder( _auth )
				.setPhoneNumber( phoneNumber )
				.setTimeout( (long) timeoutSeconds, TimeUnit.SECONDS )
				.setActivity( _extContext.getActivity() )
				.setCallbacks( new PhoneAuthProvider.OnVerificationStateChangedCallbacks()
				{
					@Override
					public void onVerificationCompleted( PhoneAuthCredential credential )
					{
						// The payload is built from true, "success", an empty string and null, and
						// it does not carry the credential object.
						_extContext.dispatchEvent( FirebaseAuthEvent.VERIFY_PHONE_NUMBER_COMPLETE, FirebaseAuthEvent.formatForEvent( true, "success", "", null ) );
					}

					@Override
					public void onVerificationFailed( FirebaseException e )
					{
						_extContext.dispatchEvent( FirebaseAuthEvent.VERIFY_PHONE_NUMBER_FAILED, FirebaseAuthEvent.formatExceptionForEvent( e ) );
					}

					@Override
					public void onCodeSent( String verificationId, PhoneAuthProvider.ForceResendingToken token )
					{
						// The resend token is not forwarded, so only the verification id leaves
						// this callback.
						_extContext.dispatchEvent( FirebaseAuthEvent.VERIFY_PHONE_NUMBER_CODE_SENT, FirebaseAuthEvent.formatForEvent( true, "codeSent", verificationId, null ) );
					}
				} )
				.build();
		PhoneAuthProvider.verifyPhoneNumber( options );
		// Returns true once the options are handed to PhoneAuthProvider, whatever the later
		// outcome.
		return true;
	}


	//
	//	EMAIL
	//

	public boolean sendPasswordResetEmail( String email, ActionCodeSettings settings )
	{
		Logger.d( TAG, "sendPasswordResetEmail( %s )", email );
		// A null settings selects the overload that takes only the email.
		Task<Void> task = settings == null ? _auth.sendPasswordResetEmail( email ) : _auth.sendPasswordResetEmail( email, settings );
		task.addOnCompleteListener( _extContext.getActivity(), t ->
				_extContext.dispatchEvent( FirebaseAuthEvent.SEND_PASSWORD_RESET_EMAIL_COMPLETE, FirebaseAuthEvent.formatResultForEvent( t ) ) );
		return true;
	}


	public boolean sendSignInLinkToEmail( String email, ActionCodeSettings settings )
	{
		Logger.d( TAG, "sendSignInLinkToEmail( %s )", email );
		_auth.sendSignInLinkToEmail( email, settings ).addOnCompleteListener( _extContext.getActivity(), t ->
				_extContext.dispatchEvent( FirebaseAuthEvent.SEND_SIGNIN_LINK_TO_EMAIL_COMPLETE, FirebaseAuthEvent.formatResultForEvent( t ) ) );
		return true;
	}


	public boolean isSignInWithEmailLink( String emailLink )
	{
		return _auth.isSignInWithEmailLink( emailLink );
	}


	public boolean fetchSignInMethodsForEmail( String email )
	{
		// formatSignInMethodsTaskForEvent receives the task whether it succeeded or failed.
		_auth.fetchSignInMethodsForEmail( email ).addOnCompleteListener( _extContext.getActivity(), t ->
				_extContext.dispatchEvent( FirebaseAuthEvent.FETCH_SIGNIN_METHODS_COMPLETE, FirebaseAuthEvent.formatSignInMethodsTaskForEvent( t ) ) );
		return true;
	}


	/**
	 * When the app was opened by an email sign-in link, hands the link on with EMAIL_LINK_RECEIVED.
	 */
	public void checkLaunchOptions()
	{
		// Reads the intent that launched the activity. A missing intent, or one with no data URI,
		// leaves data null and nothing is dispatched.
		Intent intent = _extContext.getActivity().getIntent();
		Uri data = intent == null ? null : intent.getData();
		Logger.d( TAG, "checkLaunchOptions(): %s", data );
		// Only URIs that FirebaseAuth recognises as sign-in links are forwarded; any other deep
		// link is ignored here.
		if (data != null && _auth.isSignInWithEmailLink( data.toString() ))
		{
			_extContext.dispatchEvent( FirebaseAuthEvent.EMAIL_LINK_RECEIVED, FirebaseAuthEvent.formatForEmailLinkEvent( data.toString() ) );
		}
	}


	public void dispose()
	{
		// Without this call the listener stays registered with FirebaseAuth and keeps dispatching
		// to the context.
		_auth.removeAuthStateListener( _authStateListener );
		_userController = null;
	}
}
