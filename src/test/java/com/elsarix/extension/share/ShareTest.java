/*
 * Drives the share extension's shareMultiple through AirHost and inspects the intent Robolectric
 * records as started for result on the host activity. Tests check how the chooser wraps the send
 * intent, its extras, read grant and stream URIs. They then feed a result back with receiveResult
 * and expect the matching status event. A fresh FileProvider cache per test keeps URIs pointing
 * into the current cache folder.
 */
package com.elsarix.extension.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import example.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith( RobolectricTestRunner.class )
public class ShareTest
{
	private final AirHost host = new AirHost();


	@Before
	public void load() throws Exception
	{
		host.extension( ShareExtension.class.getName() );
		// FileProvider keeps each authority's roots for the process; each test has a new cache dir
		Field cache = FileProvider.class.getDeclaredField( "sCache" );
		// The field is not public, so reflection must open it; get(null) reads it as a static
		// field.
		cache.setAccessible( true );
		((Map<?, ?>) cache.get( null )).clear();
	}


	private Map<String, Object> options( boolean useChooser, String packageName )
	{
		// The HashMap copy is needed because Map.of is immutable and rejects nulls. For example,
		// options(true, "") gives title "Share with", autoScale true, useChooser true,
		// cacheBitmapInternally false and packageName "".
		Map<String, Object> options = new HashMap<>( Map.of( "title", "Share with", "autoScale", true, "useChooser", useChooser, "cacheBitmapInternally", false ) );
		options.put( "packageName", packageName );
		return options;
	}


	private IntentForResult share( Object images, Map<String, Object> options ) throws Exception
	{
		host.call( "shareMultiple", "Look", images, "Subject", options );
		// This returns the next intent started for result, or null when none was started.
		return shadowOf( host.activity ).getNextStartedActivityForResult();
	}


	@Test
	public void sharesMessageSubjectAndReadableImagesThroughTheChooser() throws Exception
	{
		IntentForResult started = share( List.of( AirHost.bitmap( "example/images/red.png" ), AirHost.bitmap( "example/images/blue.png" ) ), options( true, "" ) );
		assertEquals( Intent.ACTION_CHOOSER, started.intent.getAction() );
		assertEquals( "Share with", started.intent.getStringExtra( Intent.EXTRA_TITLE ) );
		// With the chooser, the real send intent rides inside EXTRA_INTENT.
		Intent send = started.intent.getParcelableExtra( Intent.EXTRA_INTENT );
		assertEquals( Intent.ACTION_SEND_MULTIPLE, send.getAction() );
		assertEquals( "Look", send.getStringExtra( Intent.EXTRA_TEXT ) );
		assertEquals( "Subject", send.getStringExtra( Intent.EXTRA_SUBJECT ) );
		assertTrue( (send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0 );
		List<Uri> streams = send.getParcelableArrayListExtra( Intent.EXTRA_STREAM );
		assertEquals( 2, streams.size() );
		// The second URI must open through the content resolver and decode to a bitmap 5 pixels
		// wide.
		try (InputStream in = host.activity.getContentResolver().openInputStream( streams.get( 1 ) ))
		{
			assertEquals( 5, BitmapFactory.decodeStream( in ).getWidth() );
		}

		// Returning RESULT_OK for the same chooser intent must make the extension report
		// share:complete.
		shadowOf( host.activity ).receiveResult( started.intent, Activity.RESULT_OK, null );
		assertTrue( host.waitFor( "share:complete", 1 ) );
	}


	@Test
	public void packageNameGoesStraightToThatAppAndCancelIsReported() throws Exception
	{
		// A package name skips the chooser even with useChooser true. A single image gives
		// ACTION_SEND rather than SEND_MULTIPLE.
		IntentForResult started = share( List.of( AirHost.bitmap( "example/images/red.png" ) ), options( true, "com.example.mail" ) );
		assertEquals( Intent.ACTION_SEND, started.intent.getAction() );
		assertEquals( "com.example.mail", started.intent.getPackage() );
		shadowOf( host.activity ).receiveResult( started.intent, Activity.RESULT_CANCELED, null );
		assertTrue( host.waitFor( "share:cancelled", 1 ) );
	}


	@Test
	public void emptyArraySharesTheTextAlone() throws Exception
	{
		// With useChooser false the started intent is the send intent itself. With no images it is
		// plain text and has no EXTRA_STREAM.
		Intent send = share( List.of(), options( false, "" ) ).intent;
		assertEquals( "text/plain", send.getType() );
		assertNull( send.getExtras().get( Intent.EXTRA_STREAM ) );
	}


	@Test
	public void badOptionsAreReportedAndTheShareKeepsTheDefaults() throws Exception
	{
		// Only "title" is present, and it has the wrong type. The error is reported, yet the share
		// still starts and still goes through the chooser.
		IntentForResult started = share( List.of(), Map.of( "title", 5 ) );
		assertTrue( host.events.get( 0 ).startsWith( "extension:error" ) );
		assertEquals( Intent.ACTION_CHOOSER, started.intent.getAction() );
	}
}
