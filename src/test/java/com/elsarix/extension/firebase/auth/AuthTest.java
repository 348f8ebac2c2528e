/*
 * Exercises the Firebase Auth extension through an AirHost. Each test calls extension functions by
 * name, then reads the JSON carried by the matching completion or state event. event() waits for a
 * code and parses the newest event with it, and currentUser() parses getCurrentUser. outbox()
 * reads the files in which sent mails and texts land, so their links and codes can be fed back in.
 * Every test signs out first and registers its own random address, so sign-in state and accounts
 * from earlier tests do not interfere.
 */
package com.elsarix.extension.firebase.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import example.AirHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith( RobolectricTestRunner.class )
public class AuthTest
{
	private final AirHost host = new AirHost();
	/** The stand-in keeps its accounts for the whole run: each test has its own address. */
	private final String email = UUID.randomUUID() + "@example.com";


	@Before
	public void load() throws Exception
	{
		// Signing out before loading means no user from an earlier test is current. The tests that
		// expect false from user calls depend on this.
		FirebaseAuth.getInstance().signOut();
		host.extension( AuthExtension.class.getName() );
	}


	/** The JSON of the next event with that code. */
	private JSONObject event( String code ) throws Exception
	{
		assertTrue( code, host.waitFor( code, 2 ) );
		// Searches from the newest event backwards with no lower bound, relying on waitFor having
		// succeeded. When a code fired more than once, as after the wrong and then the right
		// password, the newest match wins.
		for (int i = host.events.size() - 1; ; i--)
		{
			// Matching the code plus a space skips longer codes that share the prefix. Everything
			// after that space is parsed as JSON.
			if (host.events.get( i ).startsWith( code + " " )) return new JSONObject( host.events.get( i ).substring( code.length() + 1 ) );
		}
	}


	private JSONObject currentUser() throws Exception
	{
		return new JSONObject( (String) host.call( "getCurrentUser" ) );
	}


	private String outbox( String name ) throws Exception
	{
		// Each message is a file named after its kind and recipient plus .txt, in the directory
		// given by the firebase.auth.outbox system property. For example, the reset mail for an
		// address is resetPassword-<address>.txt.
		return Files.readString( new File( System.getProperty( "firebase.auth.outbox" ), name + ".txt" ).toPath() );
	}


	private void createUser( String password ) throws Exception
	{
		host.call( "createUserWithEmailAndPassword", email, password );
		// Creating an account must succeed. The callers then treat the new account as the
		// signed-in user.
		assertTrue( event( "auth:createUserWithEmailAndPassword:complete" ).getBoolean( "success" ) );
	}


	@Test
	public void reportsSupportVersionAndImplementation() throws Exception
	{
		assertEquals( true, host.call( "isSupported" ) );
		assertEquals( Auth.VERSION, host.call( "version" ) );
		assertEquals( "Android", host.call( "implementation" ) );
	}


	@Test
	public void createdUserSignsInWithTheRightPasswordOnly() throws Exception
	{
		createUser( "secret1" );
		host.call( "signInWithEmailAndPassword", email, "wrong-password" );
		JSONObject wrong = event( "auth:signInWithEmailAndPassword:complete" );
		assertFalse( wrong.getBoolean( "success" ) );
		// A failed sign-in still completes, with success false and an error object holding the
		// error code.
		assertEquals( "ERROR_WRONG_PASSWORD", wrong.getJSONObject( "error" ).getString( "errorCode" ) );
		host.call( "signInWithEmailAndPassword", email, "secret1" );
		assertTrue( event( "auth:signInWithEmailAndPassword:complete" ).getBoolean( "success" ) );
	}


	@Test
	public void signedInUserAndSignOutWithStateEvents() throws Exception
	{
		createUser( "secret1" );
		// Creating the account alone must already have raised a user:signin event naming the
		// address.
		assertTrue( host.events.stream().anyMatch( e -> e.startsWith( "user:signin " ) && e.contains( email ) ) );
		assertEquals( true, host.call( "isSignedIn" ) );
		assertEquals( email, currentUser().getString( "email" ) );
		host.call( "signOut" );
		// Waits for the signout state event so the checks below see the signed-out state.
		host.waitFor( "user:signout", 1 );
		assertEquals( false, host.call( "isSignedIn" ) );
		// With nobody signed in, getCurrentUser returns null instead of JSON text.
		assertEquals( null, host.call( "getCurrentUser" ) );
	}


	@Test
	public void anonymousSignIn() throws Exception
	{
		host.call( "signInAnonymously" );
		assertTrue( event( "auth:signInAnonymously:complete" ).getBoolean( "success" ) );
		assertEquals( true, host.call( "user_isAnonymous" ) );
	}


	@Test
	public void customTokenSignsInItsUid() throws Exception
	{
		// a JWT whose payload is {"uid":"player-42"}
		host.call( "signInWithCustomToken", "eyJhbGciOiJub25lIn0.eyJ1aWQiOiJwbGF5ZXItNDIifQ." );
		assertTrue( event( "auth:signInWithCustomToken:complete" ).getBoolean( "success" ) );
		// The uid of the new current user is the one carried in the token's payload.
		assertEquals( "player-42", currentUser().getString( "uid" ) );
	}


	@Test
	public void emailCredentialAndOAuthProvider() throws Exception
	{
		createUser( "secret1" );
		host.call( "signOut" );
		// A credential is a map whose provider entry picks its kind; a password credential needs
		// email and password.
		host.call( "signInWithCredential", Map.of( "provider", "password", "email", email, "password", "secret1" ) );
		assertTrue( event( "auth:signInWithCredential:complete" ).getBoolean( "success" ) );
		host.call( "startSignInWithProvider", Map.of( "providerId", "github.com", "scopes", List.of( "user:email" ) ) );
		assertTrue( event( "auth:signInWithProvider:complete" ).getBoolean( "success" ) );
		// After the provider sign-in, the first provider listed on the current user is that
		// provider.
		assertEquals( "github.com", currentUser().getJSONArray( "providers" ).getString( 0 ) );
	}


	@Test
	public void emailLinkSignIn() throws Exception
	{
		host.call( "sendSignInLinkToEmail", email, Map.of( "url", "https://example.com/finish", "handleCodeInApp", true ) );
		assertTrue( event( "auth:sendSignInLinkToEmail:complete" ).getBoolean( "success" ) );
		// The sent link is read from the outbox file for that address, then delivered back as an
		// incoming intent.
		String link = outbox( "signIn-" + email );
		assertEquals( true, host.call( "isSignInWithEmailLink", link ) );
		host.intent( link );
		// checkLaunchOptions turns the intent passed to host.intent into an
		// auth:emailLink:received event carrying the same link.
		host.call( "checkLaunchOptions" );
		assertEquals( link, event( "auth:emailLink:received" ).getString( "emailLink" ) );
		host.call( "signInWithEmailLink", email, link );
		assertTrue( event( "auth:signInWithEmailLink:complete" ).getBoolean( "success" ) );
		assertEquals( email, currentUser().getString( "email" ) );
	}


	@Test
	public void passwordResetAndSignInMethods() throws Exception
	{
		createUser( "secret1" );
		host.call( "sendPasswordResetEmail", email );
		assertTrue( event( "auth:sendPasswordResetEmail:complete" ).getBoolean( "success" ) );
		// The reset mail's text must contain the resetPassword mode marker.
		assertTrue( outbox( "resetPassword-" + email ).contains( "mode=resetPassword" ) );
		host.call( "fetchSignInMethodsForEmail", email );
		// An account created with a password lists password as its first sign-in method.
		assertEquals( "password", event( "auth:fetchSignInMethodsForEmail:complete" ).getJSONArray( "methods" ).getString( 0 ) );
	}


	@Test
	public void phoneNumberCodeSignsIn() throws Exception
	{
		host.call( "verifyPhoneNumber", "+15555550199", 60 );
		String verificationId = event( "auth:verifyPhoneNumber:codeSent" ).getString( "verificationId" );
		// The verification id comes only from the codeSent event, and the code itself from the
		// texted message in the outbox.
		host.call( "signInWithCredential", Map.of( "provider", "phone", "verificationId", verificationId, "verificationCode", outbox( "sms-+15555550199" ) ) );
		assertTrue( event( "auth:signInWithCredential:complete" ).getBoolean( "success" ) );
		assertEquals( "+15555550199", currentUser().getString( "phoneNumber" ) );
	}


	@Test
	public void languageCode() throws Exception
	{
		host.call( "useAppLanguage" );
		assertEquals( "en", host.call( "getLanguageCode" ) );
		host.call( "setLanguageCode", "fr" );
		assertEquals( "fr", host.call( "getLanguageCode" ) );
	}


	@Test
	public void idTokenArrivesInItsEvent() throws Exception
	{
		host.call( "signInAnonymously" );
		event( "auth:signInAnonymously:complete" );
		// user_getToken returns true when a request was started. The token itself arrives later,
		// in the event's data field.
		assertEquals( true, host.call( "user_getToken", true ) );
		assertFalse( event( "user:getToken:complete" ).getString( "data" ).isEmpty() );
	}


	@Test
	public void profileEmailAndPasswordUpdatesShow() throws Exception
	{
		createUser( "secret1" );
		String newEmail = "new-" + email;
		host.call( "user_updateProfile", Map.of( "displayName", "Ada Lovelace", "photoUrl", "https://example.com/ada.png" ) );
		event( "user:updateProfile:complete" );
		host.call( "user_updateEmail", newEmail );
		event( "user:updateEmail:complete" );
		host.call( "user_verifyBeforeUpdateEmail", "other-" + email );
		assertTrue( event( "user:verifyBeforeUpdateEmail:complete" ).getBoolean( "success" ) );
		host.call( "user_updatePassword", "difference-engine" );
		event( "user:updatePassword:complete" );
		host.call( "user_sendEmailVerification" );
		// The verification mail is filed under the updated address, which shows the email change
		// took effect.
		assertTrue( outbox( "verifyEmail-" + newEmail ).contains( "mode=verifyEmail" ) );
		host.call( "user_reload" );
		assertTrue( event( "user:reload:complete" ).getBoolean( "success" ) );
		// Reload must leave the display name set by the profile update in place.
		assertEquals( "Ada Lovelace", currentUser().getString( "displayName" ) );

		host.call( "signOut" );
		// Signing in again with the new address and the new password proves both updates were
		// stored.
		host.call( "signInWithEmailAndPassword", newEmail, "difference-engine" );
		assertTrue( event( "auth:signInWithEmailAndPassword:complete" ).getBoolean( "success" ) );
	}


	@Test
	public void linkUnlinkReauthenticateAndDelete() throws Exception
	{
		createUser( "secret1" );
		host.call( "user_linkWithCredential", Map.of( "provider", "github.com", "idToken", email ) );
		event( "user:linkWithCredential:complete" );
		// Linking adds a second provider to the password one, and unlinking brings the count back
		// to one.
		assertEquals( 2, currentUser().getJSONArray( "providers" ).length() );
		host.call( "user_unlink", "github.com" );
		event( "user:unlink:complete" );
		assertEquals( 1, currentUser().getJSONArray( "providers" ).length() );
		host.call( "user_reauthenticate", Map.of( "provider", "password", "email", email, "password", "secret1" ) );
		assertTrue( event( "user:reauthenticate:complete" ).getBoolean( "success" ) );
		host.call( "user_deleteUser" );
		assertTrue( event( "user:deleteUser:complete" ).getBoolean( "success" ) );
		host.call( "signInWithEmailAndPassword", email, "secret1" );
		// After deletion the same address no longer resolves to any account.
		assertEquals( "ERROR_USER_NOT_FOUND", event( "auth:signInWithEmailAndPassword:complete" ).getJSONObject( "error" ).getString( "errorCode" ) );
	}


	@Test
	public void userCallsWithNoUserSignedInStartNothing() throws Exception
	{
		// Each user call returns false because load() left nobody signed in, so no request is
		// started.
		assertEquals( false, host.call( "user_getToken", false ) );
		assertEquals( false, host.call( "user_deleteUser" ) );
		assertEquals( false, host.call( "user_isAnonymous" ) );
	}


	@Test
	public void badCredentialObjectIsAnExtensionError() throws Exception
	{
		// A password credential without its password fails at once: the call returns null and an
		// extension error is the newest event.
		assertEquals( null, host.call( "signInWithCredential", Map.of( "provider", "password", "email", email ) ) );
		assertTrue( host.events.get( host.events.size() - 1 ).startsWith( "extension:error" ) );
	}
}
