/*
 * Turns ActionScript objects into Firebase Auth credentials, action code settings and OAuth
 * providers. Each builder reads named properties through string, which maps an absent value to
 * null, and through required, which turns a null into an IllegalArgumentException naming the
 * property. Callers receive that exception and report it.
 */
package com.elsarix.extension.firebase.auth.util;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds auth objects from the ActionScript objects that describe them.
 */
public class FirebaseAuthFREUtils
{
	/**
	 * Maps a null property to null instead of throwing, so optional fields can simply be tested
	 * against null.
	 */
	private static String string( FREObject object, String property ) throws Exception
	{
		FREObject value = object.getProperty( property );
		return value == null ? null : value.getAsString();
	}


	/**
	 * A credential from {provider, ...}: "password" {email, password}, "emailLink" {email,
	 * emailLink}, "phone" {verificationId, verificationCode}, any other provider id an OAuth
	 * credential {idToken, accessToken}.
	 */
	public static AuthCredential authCredentialFromFREObject( FREObject object ) throws Exception
	{
		String provider = string( object, "provider" );
		// Checked before the switch, because switching on a null string throws a
		// NullPointerException.
		if (provider == null)
		{
			throw new IllegalArgumentException( "A credential needs a provider" );
		}
		switch (provider)
		{
			case "password":
				return EmailAuthProvider.getCredential( required( object, "email" ), required( object, "password" ) );
			case "emailLink":
				return EmailAuthProvider.getCredentialWithLink( required( object, "email" ), required( object, "emailLink" ) );
			case "phone":
				return PhoneAuthProvider.getCredential( required( object, "verificationId" ), required( object, "verificationCode" ) );
			// Any other provider id builds an OAuth credential. Both tokens are optional here and
			// may be passed as null.
			default:
				return OAuthProvider.newCredentialBuilder( provider )
						.setIdToken( string( object, "idToken" ) )
						.setAccessToken( string( object, "accessToken" ) )
						.build();
		}
	}


	private static String required( FREObject object, String property ) throws Exception
	{
		String value = string( object, property );
		if (value == null)
		{
			// For example, {provider: "phone", verificationId: "x"} fails here with a message
			// naming verificationCode.
			throw new IllegalArgumentException( "The property " + property + " is missing" );
		}
		return value;
	}


	/**
	 * Settings from {url, handleCodeInApp, androidPackageName, androidInstallApp,
	 * androidMinimumVersion, iOSBundleId}.
	 */
	public static ActionCodeSettings actionCodeSettingsFromFREObject( FREObject object ) throws Exception
	{
		// url is the only required field, and each other setting is applied only when its property
		// is present.
		ActionCodeSettings.Builder builder = ActionCodeSettings.newBuilder().setUrl( required( object, "url" ) );
		if (object.getProperty( "handleCodeInApp" ) != null)
		{
			builder.setHandleCodeInApp( object.getProperty( "handleCodeInApp" ).getAsBool() );
		}
		if (string( object, "androidPackageName" ) != null)
		{
			// androidInstallApp defaults to false when absent, and androidMinimumVersion is passed
			// on even when it is null.
			boolean install = object.getProperty( "androidInstallApp" ) != null && object.getProperty( "androidInstallApp" ).getAsBool();
			builder.setAndroidPackageName( string( object, "androidPackageName" ), install, string( object, "androidMinimumVersion" ) );
		}
		if (string( object, "iOSBundleId" ) != null)
		{
			builder.setIOSBundleId( string( object, "iOSBundleId" ) );
		}
		return builder.build();
	}


	/**
	 * A generic OAuth provider from {providerId, scopes}.
	 */
	public static OAuthProvider oAuthProviderFromFREObject( FREObject object ) throws Exception
	{
		OAuthProvider.Builder builder = OAuthProvider.newBuilder( required( object, "providerId" ) );
		FREObject scopes = object.getProperty( "scopes" );
		if (scopes != null)
		{
			List<String> list = new ArrayList<>();
			// scopes must be an ActionScript array because it is cast to FREArray. For
			// ["email","profile"] the loop runs twice and sets a two-entry list.
			for (long i = 0; i < ((FREArray) scopes).getLength(); i++)
			{
				list.add( ((FREArray) scopes).getObjectAt( i ).getAsString() );
			}
			builder.setScopes( list );
		}
		return builder.build();
	}
}
