/*
 * Defines the event names for actions on the signed-in user and builds their JSON payloads from
 * completed Firebase tasks. Each formatter writes success from the task, then either the message
 * "success" (plus the token as data for token requests) or the exception's localized message and
 * an ErrorUtils error object. Unlike FirebaseAuthEvent, no verificationId key is written. Any
 * exception while formatting yields the fixed fallback string.
 */
package com.elsarix.extension.firebase.auth.events;

import com.elsarix.extension.firebase.auth.util.ErrorUtils;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.GetTokenResult;

import org.json.JSONObject;

public class FirebaseUserEvent
{
	public static final String SIGN_IN								= "user:signin";
	public static final String SIGN_OUT								= "user:signout";
	public static final String GET_TOKEN_COMPLETE					= "user:getToken:complete";

	public static final String UPDATE_EMAIL_COMPLETE				= "user:updateEmail:complete";
	public static final String VERIFY_BEFORE_UPDATE_EMAIL_COMPLETE	= "user:verifyBeforeUpdateEmail:complete";
	public static final String UPDATE_PASSWORD_COMPLETE				= "user:updatePassword:complete";
	public static final String UPDATE_PROFILE_COMPLETE				= "user:updateProfile:complete";

	public static final String DELETE_USER_COMPLETE					= "user:deleteUser:complete";

	public static final String SEND_EMAIL_VERIFICATION_COMPLETE		= "user:sendEmailVerification:complete";
	public static final String REAUTHENTICATE_COMPLETE				= "user:reauthenticate:complete";
	public static final String LINK_WITH_CREDENTIAL_COMPLETE		= "user:linkWithCredential:complete";
	public static final String UNLINK_COMPLETE						= "user:unlink:complete";
	public static final String RELOAD_COMPLETE						= "user:reload:complete";

	/**
	 * A successful task gives {"success":true,"message":"success"}; a failed one instead carries
	 * error and the exception's localized message.
	 */
	public static String formatResultForEvent (Task<Void> task)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put( "success", task.isSuccessful() );
			if (!task.isSuccessful())
			{
				json.put( "error", ErrorUtils.exceptionToErrorObject( task.getException() ) );
				json.put( "message", task.getException().getLocalizedMessage() );
			}
			else
			{
				json.put( "message", "success" );
			}
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{ success: false }";
	}

	/**
	 * Generic for link and unlink
	 */
	public static String formatAuthResultForEvent (Task<AuthResult> task)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put( "success", task.isSuccessful() );
			if (!task.isSuccessful())
			{
				json.put( "error", ErrorUtils.exceptionToErrorObject( task.getException() ) );
				json.put( "message", task.getException().getLocalizedMessage() );
			}
			else
			{
				json.put( "message", "success" );
			}
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{ success: false }";
	}

	/**
	 * The data key is always present: it holds the ID token on success and an empty string on
	 * failure, so readers can fetch it without first checking for the key.
	 */
	public static String formatGetTokenResultForEvent (Task<GetTokenResult> task)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put( "success", task.isSuccessful() );
			if (!task.isSuccessful())
			{
				json.put( "data", "" );
				json.put( "message", task.getException().getLocalizedMessage() );
				json.put( "error", ErrorUtils.exceptionToErrorObject( task.getException() ) );
			}
			else
			{
				json.put( "data", task.getResult().getToken() );
				json.put( "message", "success" );
			}
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{ success: false }";
	}

}
