/*
 * Drives the Facebook share extension through an AirHost under Robolectric. Each test loads the
 * extension, calls its functions by name, and checks the returned values and the events it
 * dispatches. answer() takes the activity the extension started for a result and feeds a chosen
 * result back to it. event() then reads the payload of the newest event. JUnit makes a new
 * instance for each test method, so each test gets its own host and its own event list.
 */
package com.elsarix.extension.facebook.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adobe.air.AndroidActivityWrapper;

import example.AirHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;

@RunWith( RobolectricTestRunner.class )
public class FacebookShareTest
{
	/**
	 * The extra key under which answer() places its one-entry result bundle.
	 */
	private static final String RESULT_ARGS = "com.facebook.platform.protocol.RESULT_ARGS";
	private final AirHost host = new AirHost();


	@Before
	public void load() throws Exception
	{
		// Runs before every test, so each test starts with the extension freshly loaded into its
		// own host.
		host.extension( FacebookShareExtension.class.getName() );
	}


	/** Answers the dialog's activity as the Facebook app does: the request's extras and results. */
	private int answer( int resultCode, String key, String value )
	{
		IntentForResult request = shadowOf( host.activity ).getNextStartedActivityForResult();
		Intent data = new Intent().putExtras( request.intent.getExtras() );
		// With a null key no result bundle is added at all. The cancelled game request relies on
		// this to answer with the copied extras alone.
		if (key != null)
		{
			Bundle results = new Bundle();
			results.putString( key, value );
			data.putExtra( RESULT_ARGS, results );
		}
		shadowOf( host.activity ).receiveResult( request.intent, resultCode, data );
		// Returned so tests can assert the code each dialog used: the link share expects 64207 and
		// the game request 64210.
		return request.requestCode;
	}


	private String event( String code ) throws Exception
	{
		assertTrue( code, host.waitFor( code, 1 ) );
		// Takes the newest event, not the newest one with that code, and drops the code plus one
		// separator character. For an event "sharedialog:complete 42" this gives "42".
		return host.events.get( host.events.size() - 1 ).substring( code.length() + 1 );
	}


	@Test
	public void reportsSupportVersionAndImplementation() throws Exception
	{
		assertEquals( true, host.call( "isSupported" ) );
		assertEquals( FacebookShare.VERSION, host.call( "version" ) );
		assertEquals( "Android", host.call( "implementation" ) );
	}


	@Test
	public void linkShareCompletesWithThePostIdOrIsCancelled() throws Exception
	{
		assertEquals( true, host.call( "shareDialog_canShow", "link" ) );
		host.call( "shareDialog_show", Map.of( "contentUrl", "https://example.com/page", "quote", "Worth a read" ) );
		assertEquals( 64207, answer( Activity.RESULT_OK, "postId", "42" ) );
		assertEquals( "42", event( "sharedialog:complete" ) );

		host.call( "shareDialog_show", Map.of( "contentUrl", "https://example.com/page" ) );
		// A cancel gesture with RESULT_CANCELED must raise the cancelled event, not an error.
		answer( Activity.RESULT_CANCELED, "completionGesture", "cancel" );
		event( "sharedialog:cancelled" );
	}


	@Test
	public void sdkErrorReachesTheErrorEvent() throws Exception
	{
		host.call( "shareDialog_show", Map.of( "contentUrl", "https://example.com/page" ) );
		// An unrecognised completion gesture on an otherwise successful answer must surface as the
		// dialog's error event.
		answer( Activity.RESULT_OK, "completionGesture", "unexpected" );
		event( "sharedialog:error" );
	}


	@Test
	public void contentWithoutALinkIsAnError() throws Exception
	{
		// Content lacking a contentUrl makes the call return null and raises an extension error as
		// the very first event.
		assertEquals( null, host.call( "shareDialog_show", Map.of( "quote", "no link" ) ) );
		assertTrue( host.events.get( 0 ).startsWith( "extension:error" ) );
	}


	@Test
	public void gameRequestCompletesWithTheRequestIdOrIsCancelled() throws Exception
	{
		assertEquals( true, host.call( "gameRequestDialog_canShow" ) );
		host.call( "gameRequestDialog_show", Map.of( "message", "Come and play" ) );
		assertEquals( 64210, answer( Activity.RESULT_OK, "request", "1001" ) );
		assertEquals( "1001", new JSONObject( event( "gamerequestdialog:complete" ) ).getString( "requestId" ) );

		host.call( "gameRequestDialog_show", Map.of( "message", "Come and play" ) );
		// With no key the answer carries no result bundle, and the game request dialog still
		// reports cancelled.
		answer( Activity.RESULT_CANCELED, null, null );
		event( "gamerequestdialog:cancelled" );
	}


	@Test
	public void rotationBeforeAnyCallIsIgnored()
	{
		// Calls the AIR activity wrapper's configuration handler before any extension function has
		// run; no event may follow.
		AndroidActivityWrapper.GetAndroidActivityWrapper().onConfigurationChanged( new Configuration() );
		assertTrue( host.events.isEmpty() );
	}
}
