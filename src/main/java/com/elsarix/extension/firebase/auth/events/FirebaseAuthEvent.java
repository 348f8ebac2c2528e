/*
 * Defines the event names for sign-in-level results and turns Firebase task outcomes into JSON
 * strings for those events. Most paths lead into formatForEvent, which writes the success,
 * message, verificationId and error keys; the task-based helpers first choose between the success
 * branch and the exception branch. Each method catches any exception raised while formatting and
 * returns a fixed fallback string instead, so callers always receive a string.
 */
package com.elsarix.extension.firebase.auth.events;

import com.elsarix.extension.firebase.auth.util.ErrorUtils;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.SignInMethodQueryResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseAuthEvent
{
	public static final String AUTHSTATE_CHANGED							= "auth:authstate:changed";
	public static final String SIGNIN_ANONYMOUSLY_COMPLETE					= "auth:signInAnonymously:complete";
	public static final String SIGNIN_WITH_CUSTOMTOKEN_COMPLETE				= "auth:signInWithCustomToken:complete";
	public static final String SIGNIN_WITH_CREDENTIAL_COMPLETE				= "auth:signInWithCredential:complete";
	public static final String SIGNIN_WITH_EMAIL_COMPLETE					= "auth:signInWithEmailAndPassword:complete";
	public static final String SIGNIN_WITH_EMAILLINK_COMPLETE				= "auth:signInWithEmailLink:complete";
	public static final String CREATE_USER_WITH_EMAIL_COMPLETE				= "auth:createUserWithEmailAndPassword:complete";
	public static final String SIGNIN_WITH_PROVIDER_COMPLETE				= "auth:signInWithProvider:complete";
	public static final String SEND_PASSWORD_RESET_EMAIL_COMPLETE			= "auth:sendPasswordResetEmail:complete";
	public static final String VERIFY_PHONE_NUMBER_COMPLETE					= "auth:verifyPhoneNumber:complete";
	public static final String VERIFY_PHONE_NUMBER_FAILED					= "auth:verifyPhoneNumber:failed";
	public static final String VERIFY_PHONE_NUMBER_CODE_SENT				= "auth:verifyPhoneNumber:codeSent";
	public static final String SEND_SIGNIN_LINK_TO_EMAIL_COMPLETE			= "auth:sendSignInLinkToEmail:complete";
	public static final String EMAIL_LINK_RECEIVED							= "auth:emailLink:received";
	public static final String FETCH_SIGNIN_METHODS_COMPLETE				= "auth:fetchSignInMethodsForEmail:complete";



	/**
	 * A success gives {"success":true,"message":"success","verificationId":""}, because putOpt
	 * drops the null error. A failure uses the exception's localized message plus an error object
	 * from ErrorUtils.
	 */
	public static String formatResultForEvent (Task<Void> task)
	{
		try
		{
			if (task.isSuccessful())
			{
				return formatForEvent( task.isSuccessful(), "success", "", null );
			}
			return formatForEvent( task.isSuccessful(), task.getException().getLocalizedMessage(), "",
					ErrorUtils.exceptionToErrorObject( task.getException() ) );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{ success: false }";
	}

	/**
	 * Sends a finished AuthResult task to the success formatter or the exception formatter below,
	 * depending on isSuccessful.
	 */
	public static String formatAuthResultTaskForEvent (Task<AuthResult> task)
	{
		try
		{
			if (task.isSuccessful())
			{
				return formatAuthResultForEvent( task.getResult() );
			}
			return formatExceptionForEvent( task.getException() );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{ success: false }";
	}

	/**
	 * result is never read, so every call yields the same success payload as formatForEvent(true,
	 * "success", "", null).
	 */
	public static String formatAuthResultForEvent (AuthResult result)
	{
		try
		{
			return formatForEvent( true, "success", "", null );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{ success: false }";
	}

	public static String formatExceptionForEvent (Exception exception)
	{
		try
		{
			return formatForEvent( false, exception.getLocalizedMessage(), "",
					ErrorUtils.exceptionToErrorObject( exception ) );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{ success: false }";
	}

	/**
	 * putOpt leaves out any key whose value is null, so a null error or message simply omits that
	 * key. verificationId is still written when it is an empty string.
	 */
	public static String formatForEvent (boolean success, String message, String verificationId, JSONObject error)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.putOpt( "success", success );
			json.putOpt( "message", message );
			json.putOpt( "verificationId", verificationId );
			json.putOpt( "error", error );
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{ success: false }";
	}

	/**
	 * The sign-in methods of the email on success, e.g. {success, message, methods: ["password"]}.
	 */
	public static String formatSignInMethodsTaskForEvent (Task<SignInMethodQueryResult> task)
	{
		try
		{
			if (task.isSuccessful())
			{
				// Builds on the common success payload and adds the methods array to it, so the
				// output keeps the success, message and verificationId keys too.
				JSONObject json = new JSONObject( formatForEvent( true, "success", "", null ) );
				json.put( "methods", new JSONArray( task.getResult().getSignInMethods() ) );
				return json.toString();
			}
			return formatExceptionForEvent( task.getException() );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{ success: false }";
	}

	/**
	 * Builds the payload for a received sign-in link: success is always true, and the link is
	 * passed through unchanged as emailLink.
	 */
	public static String formatForEmailLinkEvent (String emailLink)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.putOpt( "success", true );
			json.putOpt( "emailLink", emailLink );
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// If building the JSON fails, the link is spliced into a hand-written string instead.
		return "{ success: true, emailLink: '" + emailLink + "' }";
	}


}
