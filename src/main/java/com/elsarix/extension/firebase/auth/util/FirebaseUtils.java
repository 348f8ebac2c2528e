/*
 * Turns a Firebase user into a JSON object, which the auth controller sends as the SIGN_IN event
 * payload.
 */
package com.elsarix.extension.firebase.auth.util;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseUtils
{
	/**
	 * The user's fields as JSON; absent values are left out.
	 */
	public static JSONObject userToJSONObject( FirebaseUser user ) throws Exception
	{
		JSONObject json = new JSONObject();
		json.put( "uid", user.getUid() );
		// putOpt skips null values, so a user without an email has no email key at all, rather
		// than a null one.
		json.putOpt( "email", user.getEmail() );
		json.putOpt( "displayName", user.getDisplayName() );
		json.putOpt( "photoUrl", user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString() );
		json.putOpt( "phoneNumber", user.getPhoneNumber() );
		json.put( "isAnonymous", user.isAnonymous() );
		json.put( "isEmailVerified", user.isEmailVerified() );
		json.put( "providerId", user.getProviderId() );
		JSONArray providers = new JSONArray();
		// Adds one entry per linked provider, in the order getProviderData returns them; a user
		// linked to password and phone gives two ids.
		for (UserInfo info : user.getProviderData())
		{
			providers.put( info.getProviderId() );
		}
		json.put( "providers", providers );
		return json;
	}
}
