/*
 * Wraps account actions on the signed-in Firebase user so the extension can call them and get
 * results back as events. Each action method checks that there is a current user and starts the
 * matching asynchronous Firebase call. It then returns at once, with true if the call was started.
 * When the task completes, its listener dispatches a named event through the extension context,
 * carrying a JSON payload built by FirebaseUserEvent (or by FirebaseAuthEvent for the password
 * reset email). Callers must read the outcome from those events, not from the return values.
 */
package com.elsarix.extension.firebase.auth.controller;

import androidx.annotation.NonNull;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.auth.events.FirebaseAuthEvent;
import com.elsarix.extension.firebase.auth.events.FirebaseUserEvent;
import com.elsarix.extension.firebase.auth.util.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.UserProfileChangeRequest;

public class FirebaseUserController
{
	public  static final 	String			TAG = FirebaseUserController.class.getSimpleName();
	/**
	 * Supplies the activity that scopes each completion listener and the dispatchEvent route that
	 * carries every result back to the caller.
	 */
	private				IExtensionContext	_extContext;


	/**
	 * Taken once in the constructor. Each action reads the current user from it at call time, so
	 * sign-in changes are seen without creating a new controller.
	 */
	private FirebaseAuth _auth;



	public FirebaseUserController (IExtensionContext extensionContext)
	{
		_extContext = extensionContext;

		_auth = FirebaseAuth.getInstance();
	}



	/**
	 * Returns false both for a non-anonymous user and when nobody is signed in, so false alone
	 * does not tell those two cases apart.
	 */
	public boolean isAnonymous()
	{
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				result = _auth.getCurrentUser().isAnonymous();
			}
		}

		return result;
	}


	/**
	 * Returns true when a token request was started. The token itself arrives later in the data
	 * field of the GET_TOKEN_COMPLETE event, or an empty data string with error details on
	 * failure. forceRefresh is passed straight through to Firebase to decide whether a new token
	 * must be fetched.
	 */
	public boolean getIdToken(boolean forceRefresh)
	{
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				// Passing the activity ties the listener to its lifecycle, so the callback is
				// removed if the activity stops before the task finishes and then no event is
				// sent.
				_auth.getCurrentUser().getIdToken(forceRefresh)
						.addOnCompleteListener(_extContext.getActivity(), new OnCompleteListener<GetTokenResult>()
						{
							@Override
							public void onComplete(@NonNull Task<GetTokenResult> task)
							{
								Logger.d(TAG, "getIdToken():onComplete():" + task.isSuccessful());
								if (!task.isSuccessful())
								{
									Logger.d(TAG, "getIdToken", task.getException());
								}

								_extContext.dispatchEvent(FirebaseUserEvent.GET_TOKEN_COMPLETE, FirebaseUserEvent.formatGetTokenResultForEvent(task));
							}
						});

				// True only means the request was sent; success or failure is reported by the
				// event.
				result = true;
			}
		}

		return result;
	}


	/**
	 * Starts Firebase's verify-then-change flow for the new address. The account's email is not
	 * changed by this call, and the completion event only says whether Firebase accepted the
	 * request.
	 */
	public boolean verifyBeforeUpdateEmail (String email)
	{
		Logger.d(TAG, "updateEmail( %s )", email);
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				_auth.getCurrentUser().verifyBeforeUpdateEmail(email)
						.addOnCompleteListener(_extContext.getActivity(), task -> {
							Logger.d(TAG, "verifyBeforeUpdateEmail():onComplete():" + task.isSuccessful());
							if (!task.isSuccessful())
							{
								Logger.d(TAG, "verifyBeforeUpdateEmail", task.getException());
							}

							_extContext.dispatchEvent(FirebaseUserEvent.VERIFY_BEFORE_UPDATE_EMAIL_COMPLETE, FirebaseUserEvent.formatResultForEvent(task));
						});

				result = true;
			}
		}

		return result;
	}



	/**
	 * Changes the address directly, without the verification step of verifyBeforeUpdateEmail; the
	 * outcome arrives as UPDATE_EMAIL_COMPLETE.
	 */
	public boolean updateEmail (String email)
	{
		Logger.d(TAG, "updateEmail( %s )", email);
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				_auth.getCurrentUser().updateEmail(email)
						.addOnCompleteListener(_extContext.getActivity(), task -> {
							Logger.d(TAG, "updateEmail():onComplete():" + task.isSuccessful());
							if (!task.isSuccessful())
							{
								Logger.d(TAG, "updateEmail", task.getException());
							}

							_extContext.dispatchEvent(FirebaseUserEvent.UPDATE_EMAIL_COMPLETE, FirebaseUserEvent.formatResultForEvent(task));
						});

				result = true;
			}
		}

		return result;
	}


	// --------------------------------------------------------------------------------------------------------
	//
	// UPDATE PASSWORD
	//
	// --------------------------------------------------------------------------------------------------------

	public boolean updatePassword (String password)
	{
		// Only a fixed placeholder is logged, so the password text never reaches the log.
		Logger.d(TAG, "updatePassword( %s )", "XXXXXXXX");
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				_auth.getCurrentUser().updatePassword(password)
						.addOnCompleteListener(_extContext.getActivity(), new OnCompleteListener<Void>()
						{
							@Override
							public void onComplete(@NonNull Task<Void> task)
							{
								Logger.d(TAG, "updatePassword():onComplete():" + task.isSuccessful());
								if (!task.isSuccessful())
								{
									Logger.d(TAG, "updatePassword", task.getException());
								}

								_extContext.dispatchEvent(FirebaseUserEvent.UPDATE_PASSWORD_COMPLETE, FirebaseUserEvent.formatResultForEvent(task));
							}
						});

				result = true;
			}
		}

		return result;
	}



	/**
	 * Unlike the other actions, this one needs no signed-in user and has no null check on _auth. It
	 * returns true once the request is sent; the outcome arrives with SEND_PASSWORD_RESET_EMAIL_COMPLETE.
	 */
	public boolean sendPasswordResetEmail (String email)
	{
		_auth.sendPasswordResetEmail(email)
				.addOnCompleteListener(_extContext.getActivity(), new OnCompleteListener<Void>()
				{
					@Override
					public void onComplete(@NonNull Task<Void> task)
					{
						Logger.d(TAG, "sendPasswordResetEmail():onComplete():" + task.isSuccessful());
						if (!task.isSuccessful())
						{
							Logger.d(TAG, "sendPasswordResetEmail", task.getException());
						}

						// The event name and formatter here come from FirebaseAuthEvent rather
						// than FirebaseUserEvent, so this payload also carries an empty
						// verificationId key that the other user events lack.
						_extContext.dispatchEvent(FirebaseAuthEvent.SEND_PASSWORD_RESET_EMAIL_COMPLETE, FirebaseAuthEvent.formatResultForEvent(task));
					}
				});

		return true;
	}




	/**
	 * changeRequest is handed to Firebase as the caller built it; this method checks nothing about
	 * its contents.
	 */
	public boolean updateProfile(UserProfileChangeRequest changeRequest)
	{
		Logger.d(TAG, "updateProfile()");
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				_auth.getCurrentUser().updateProfile(changeRequest)
						.addOnCompleteListener(_extContext.getActivity(), new OnCompleteListener<Void>()
						{
							@Override
							public void onComplete(@NonNull Task<Void> task)
							{
								Logger.d(TAG, "updateProfile():onComplete():" + task.isSuccessful());
								if (!task.isSuccessful())
								{
									Logger.d(TAG, "updateProfile", task.getException());
								}

								_extContext.dispatchEvent(FirebaseUserEvent.UPDATE_PROFILE_COMPLETE, FirebaseUserEvent.formatResultForEvent(task));
							}
						});

				result = true;
			}
		}

		return result;
	}


	// --------------------------------------------------------------------------------------------------------
	//
	// EMAIL VERIFICATION
	//
	// --------------------------------------------------------------------------------------------------------

	public boolean sendEmailVerification()
	{
		Logger.d(TAG, "sendEmailVerification()");
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				// The verification mail goes to the current user's existing address, which is why
				// this method takes no email argument.
				_auth.getCurrentUser().sendEmailVerification()
						.addOnCompleteListener(_extContext.getActivity(), new OnCompleteListener<Void>()
						{
							@Override
							public void onComplete(@NonNull Task<Void> task)
							{
								Logger.d(TAG, "sendEmailVerification():onComplete():" + task.isSuccessful());
								if (!task.isSuccessful())
								{
									Logger.d(TAG, "sendEmailVerification", task.getException());
								}

								_extContext.dispatchEvent(FirebaseUserEvent.SEND_EMAIL_VERIFICATION_COMPLETE, FirebaseUserEvent.formatResultForEvent(task));
							}
						});

				result = true;
			}
		}

		return result;
	}



	// --------------------------------------------------------------------------------------------------------
	//
	// DELETE USER
	//
	// --------------------------------------------------------------------------------------------------------

	public boolean deleteUser ()
	{
		// Firebase also signs the user out on a successful delete, so the user actions in this
		// class return false afterwards until someone signs in again.
		Logger.d(TAG, "deleteUser()");
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				_auth.getCurrentUser().delete()
						.addOnCompleteListener(_extContext.getActivity(), new OnCompleteListener<Void>()
						{
							@Override
							public void onComplete(@NonNull Task<Void> task)
							{
								Logger.d(TAG, "deleteUser():onComplete():" + task.isSuccessful());
								if (!task.isSuccessful())
								{
									Logger.d(TAG, "deleteUser", task.getException());
								}

								_extContext.dispatchEvent(FirebaseUserEvent.DELETE_USER_COMPLETE, FirebaseUserEvent.formatResultForEvent(task));
							}
						});

				result = true;
			}
		}

		return result;
	}



	// --------------------------------------------------------------------------------------------------------
	//
	// REAUTHENTICATE
	//
	// --------------------------------------------------------------------------------------------------------

	public boolean reauthenticate (AuthCredential credential)
	{
		// credential must not be null, because its provider is read for the log before any of the
		// checks below.
		Logger.d(TAG, "reauthenticate( %s )", credential.getProvider());
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				// A fresh sign-in from this call is what Firebase asks for before sensitive
				// actions such as deleteUser or updatePassword when the last sign-in is too old.
				_auth.getCurrentUser().reauthenticate(credential)
						.addOnCompleteListener(_extContext.getActivity(), new OnCompleteListener<Void>()
						{
							@Override
							public void onComplete(@NonNull Task<Void> task)
							{
								Logger.d(TAG, "reauthenticate():onComplete():" + task.isSuccessful());
								if (!task.isSuccessful())
								{
									Logger.d(TAG, "reauthenticate", task.getException());
								}

								_extContext.dispatchEvent(FirebaseUserEvent.REAUTHENTICATE_COMPLETE, FirebaseUserEvent.formatResultForEvent(task));
							}
						});

				result = true;
			}
		}

		return result;
	}



	// --------------------------------------------------------------------------------------------------------
	//
	// LINK
	//
	// --------------------------------------------------------------------------------------------------------

	public boolean linkWithCredential (AuthCredential credential)
	{
		// credential must not be null, because its provider is read for the log before the user
		// checks.
		Logger.d(TAG, "linkWithCredential( %s )", credential.getProvider());
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				_auth.getCurrentUser().linkWithCredential(credential)
						.addOnCompleteListener(_extContext.getActivity(), new OnCompleteListener<AuthResult>()
						{
							@Override
							public void onComplete(@NonNull Task<AuthResult> task)
							{
								Logger.d(TAG, "linkWithCredential():onComplete():" + task.isSuccessful());
								if (!task.isSuccessful())
								{
									Logger.d(TAG, "linkWithCredential", task.getException());
								}

								// Link and unlink both use the AuthResult formatter, which reports
								// only success, message and error, not the linked user's details.
								_extContext.dispatchEvent(FirebaseUserEvent.LINK_WITH_CREDENTIAL_COMPLETE, FirebaseUserEvent.formatAuthResultForEvent(task));
							}
						});

				result = true;
			}
		}

		return result;
	}




	/**
	 * providerId names the sign-in provider to detach from the current user; the outcome arrives
	 * as UNLINK_COMPLETE.
	 */
	public boolean unlink (String providerId)
	{
		Logger.d(TAG, "unlink( %s )", providerId);
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				_auth.getCurrentUser().unlink( providerId )
						.addOnCompleteListener(_extContext.getActivity(), new OnCompleteListener<AuthResult>()
						{
							@Override
							public void onComplete(@NonNull Task<AuthResult> task)
							{
								Logger.d(TAG, "unlink():onComplete():" + task.isSuccessful());
								if (!task.isSuccessful())
								{
									Logger.d(TAG, "unlink", task.getException());
								}

								_extContext.dispatchEvent(FirebaseUserEvent.UNLINK_COMPLETE, FirebaseUserEvent.formatAuthResultForEvent(task));
							}
						});

				result = true;
			}
		}

		return result;
	}

	// --------------------------------------------------------------------------------------------------------
	//
	// RELOAD
	//
	// --------------------------------------------------------------------------------------------------------

	public boolean reload ()
	{
		Logger.d(TAG, "reload()");
		boolean result = false;

		if (_auth != null)
		{
			if (_auth.getCurrentUser() != null)
			{
				// Unlike the other actions, this listener is added without the activity, so it is
				// not removed when the activity stops. The outcome is also not logged; only the
				// RELOAD_COMPLETE event reports it.
				_auth.getCurrentUser().reload()
						.addOnCompleteListener(new OnCompleteListener<Void>()
						{
							@Override
							public void onComplete(@NonNull Task<Void> task)
							{
								_extContext.dispatchEvent(FirebaseUserEvent.RELOAD_COMPLETE, FirebaseUserEvent.formatResultForEvent(task));
							}
						});

				result = true;
			}
		}

		return result;
	}




}
