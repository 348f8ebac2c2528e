package com.elsarix.extension.firebase.auth.util;

import com.google.firebase.auth.FirebaseAuthException;

import org.json.JSONObject;

public class ErrorUtils
{
	/**
	 * The error as ActionScript reads it: its message and, for an auth error, its error code.
	 */
	public static JSONObject exceptionToErrorObject( Exception exception )
	{
		// A failure while adding a field is only printed, so the returned object may be partial or
		// empty.
		JSONObject error = new JSONObject();
		try
		{
			// A null message leaves "message" out, since JSONObject.put with a null value removes
			// the key.
			error.put( "message", exception.getLocalizedMessage() );
			if (exception instanceof FirebaseAuthException)
			{
				error.put( "errorCode", ((FirebaseAuthException) exception).getErrorCode() );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return error;
	}
}
