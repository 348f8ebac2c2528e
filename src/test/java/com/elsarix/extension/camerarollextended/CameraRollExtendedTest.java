/*
 * Robolectric tests that run the gallery extension inside an AirHost: saving images, asking for
 * media permission, picking assets, loading bitmaps and copying assets to files. Results come back
 * either from host.call or as events in host.events, each stored as the code, a space and the
 * data, mostly JSON. Picker and settings requests are read off the shadow activity and answered
 * through it, so the extension's activity-result path runs.
 */
package com.elsarix.extension.camerarollextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;

import com.adobe.fre.FREBitmapData;

import example.AirHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith( RobolectricTestRunner.class )
public class CameraRollExtendedTest
{
	/**
	 * Small PNG files on the test path; the tests compare saved copies with their byte sizes.
	 */
	private static final String RED = "example/images/red.png", BLUE = "example/images/blue.png";
	private final AirHost host = new AirHost();


	@Before
	public void load() throws Exception
	{
		host.extension( CameraRollExtendedExtension.class.getName() );
	}


	/** The data of the last event, which must have that code. */
	private String event( String code ) throws Exception
	{
		// Fails, with the code as its message, if waitFor, given a limit of 5, does not see the
		// event.
		assertTrue( code, host.waitFor( code, 5 ) );
		String last = host.events.get( host.events.size() - 1 );
		assertTrue( last, last.startsWith( code + " " ) );
		// For "add:success {...}" the code and its single space are cut off, leaving the JSON.
		return last.substring( code.length() + 1 );
	}


	/** Saves a file to the gallery and returns its URI. */
	private String add( String path ) throws Exception
	{
		host.call( "addFile", path );
		// The identifier is the URI later passed to the pickers, the loaders and the cache calls.
		return new JSONObject( event( "add:success" ) ).getString( "identifier" );
	}


	private void answerPicker( int resultCode, Intent data )
	{
		// Takes, and so consumes, the next intent started for result; handing it back as the
		// request lets the result reach the call that started it.
		Intent request = shadowOf( host.activity ).getNextStartedActivityForResult().intent;
		shadowOf( host.activity ).receiveResult( request, resultCode, data );
	}


	@Test
	public void reportsSupportImplementationAndVersion() throws Exception
	{
		assertEquals( true, host.call( "isSupported" ) );
		assertEquals( "Android", host.call( "implementation" ) );
		assertEquals( CameraRollExtended.VERSION, host.call( "version" ) );
	}


	@Test
	public void grantedRequestAuthorisesAfterResume() throws Exception
	{
		// Before any request the status is not_determined rather than denied.
		assertEquals( "not_determined", host.call( "authorisationStatus" ) );
		host.call( "requestAuthorisation" );
		// The grant happens while the request is out; the pause and resume that follow are when
		// the new status gets reported.
		shadowOf( host.activity.getApplication() ).grantPermissions( Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO );
		host.controller.pause().resume();
		assertEquals( "authorised", event( "authorisation:changed" ) );
		assertEquals( true, host.call( "hasAuthorisation" ) );
	}


	@Test
	public void refusedRequestIsDenied() throws Exception
	{
		host.call( "requestAuthorisation" );
		// With nothing granted, the same pause and resume must report denied, and the status call
		// must agree.
		host.controller.pause().resume();
		assertEquals( "denied", event( "authorisation:changed" ) );
		assertEquals( "denied", host.call( "authorisationStatus" ) );
	}


	@Test
	public void opensTheAppsSettings() throws Exception
	{
		assertEquals( true, host.call( "canOpenDeviceSettings" ) );
		host.call( "openDeviceSettings" );
		Intent started = shadowOf( host.activity ).getNextStartedActivity();
		assertEquals( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction() );
		// The settings intent's data is a URI whose scheme-specific part is this app's package
		// name.
		assertEquals( host.activity.getPackageName(), started.getData().getSchemeSpecificPart() );
	}


	@Test
	public void savesBitmapDataAndFiles() throws Exception
	{
		host.call( "addBitmapData", AirHost.bitmap( RED ) );
		JSONObject red = new JSONObject( event( "add:success" ) );
		host.call( "addBitmapData", AirHost.bitmap( BLUE ) );
		JSONObject blue = new JSONObject( event( "add:success" ) );
		// Two saves of different bitmaps must get distinct identifiers.
		assertFalse( red.getString( "identifier" ).equals( blue.getString( "identifier" ) ) );
		assertEquals( "image/png", red.getString( "mimeType" ) );

		String file = add( RED );
		// The native path for a saved file must hold exactly as many bytes as the source file.
		assertEquals( new File( RED ).length(), Files.size( new File( (String) host.call( "getNativePathForAsset", file ) ).toPath() ) );
	}


	@Test
	public void missingFileEndsInAnErrorEvent() throws Exception
	{
		host.call( "addFile", "example/images/missing.png" );
		// The error data must name the file that was not found.
		assertTrue( event( "add:error" ).contains( "missing.png" ) );
	}


	@Test
	public void pickerSelectsOneOrTwoAssetsOrIsCancelled() throws Exception
	{
		String red = add( RED ), blue = add( BLUE );
		host.call( "browseForAsset", Map.of( "maxNumberOfAssets", 2 ) );
		// A single pick arrives as the intent's data URI.
		answerPicker( Activity.RESULT_OK, new Intent().setData( android.net.Uri.parse( red ) ) );
		assertEquals( red, new JSONArray( event( "browse:select" ) ).getJSONObject( 0 ).getString( "identifier" ) );

		host.call( "browseForAsset", Map.of( "maxNumberOfAssets", 2 ) );
		Intent two = new Intent();
		// Two picks arrive as ClipData items instead, and both must be reported.
		two.setClipData( android.content.ClipData.newRawUri( "", android.net.Uri.parse( red ) ) );
		two.getClipData().addItem( new android.content.ClipData.Item( android.net.Uri.parse( blue ) ) );
		answerPicker( Activity.RESULT_OK, two );
		assertEquals( 2, new JSONArray( event( "browse:select" ) ).length() );

		host.call( "browseForAsset" );
		// Cancelling with no data must give browse:cancel.
		answerPicker( Activity.RESULT_CANCELED, null );
		event( "browse:cancel" );
	}


	@Test
	public void permissionlessPickerUsesThePlatformPhotoPicker() throws Exception
	{
		String blue = add( BLUE );
		assertEquals( true, host.call( "permissionlesspicker_isSupported" ) );
		host.call( "permissionlesspicker_browse", Map.of( "maxNumberOfAssets", 3 ) );
		// Peeks rather than takes the intent, so answerPicker can still consume it below.
		Intent request = shadowOf( host.activity ).peekNextStartedActivityForResult().intent;
		assertEquals( MediaStore.ACTION_PICK_IMAGES, request.getAction() );
		// The default is 0 when the extra is absent, so a result of 3 proves the limit was passed
		// on.
		assertEquals( 3, request.getIntExtra( MediaStore.EXTRA_PICK_IMAGES_MAX, 0 ) );
		answerPicker( Activity.RESULT_OK, new Intent().setData( android.net.Uri.parse( blue ) ) );
		assertEquals( blue, new JSONArray( event( "browse:select" ) ).getJSONObject( 0 ).getString( "identifier" ) );
	}


	@Test
	public void loadedAssetGivesBitmapDataOfItsSize() throws Exception
	{
		String blue = add( BLUE );
		host.call( "loadAssetByURL", blue );
		event( "load:complete" );
		FREBitmapData bitmapData = (FREBitmapData) host.call( "getAssetBitmapData", blue );
		// The bitmap handed back must match the test image's size, expected here as 5 by 4.
		assertEquals( List.of( 5, 4 ), List.of( bitmapData.getWidth(), bitmapData.getHeight() ) );
	}


	@Test
	public void requestApiLoadsByRequest() throws Exception
	{
		String red = add( RED );
		assertEquals( true, host.call( "assets_isSupported" ) );
		// The returned request id must be the one the load:complete event carries, and that id is
		// what fetches the bitmap.
		String request = (String) host.call( "assets_loadAsset", red );
		assertEquals( request, new JSONObject( event( "load:complete" ) ).getString( "request" ) );
		FREBitmapData bitmapData = (FREBitmapData) host.call( "assets_getAssetBitmapData", request );
		assertEquals( List.of( 8, 6 ), List.of( bitmapData.getWidth(), bitmapData.getHeight() ) );
	}


	@Test
	public void fileCopiesHoldTheAssetsBytesUntilCleanedUp() throws Exception
	{
		String red = add( RED ), blue = add( BLUE );
		File redCopy = new File( (String) host.call( "getFileForAsset", red ) );
		assertEquals( new File( RED ).length(), redCopy.length() );
		// The async copy reports its path in a file:complete event instead of returning it.
		host.call( "getFileForAssetAsync", blue );
		File blueCopy = new File( new JSONObject( event( "file:complete" ) ).getString( "path" ) );
		assertEquals( new File( BLUE ).length(), blueCopy.length() );

		// Cleaning one asset removes only its own copy; cleanupCache then removes the rest.
		assertEquals( true, host.call( "cleanupCacheForAsset", red ) );
		assertFalse( redCopy.exists() );
		assertTrue( blueCopy.exists() );
		host.call( "cleanupCache" );
		assertFalse( blueCopy.exists() );
	}


	@Test
	public void unknownAssetIsAnError() throws Exception
	{
		// A media URI that was never added in this test.
		String unknown = "content://media/external/images/media/99";
		// The sync call returns null and raises an extension error, while the async load reports
		// load:error with the URI.
		assertEquals( null, host.call( "getFileForAsset", unknown ) );
		assertTrue( host.events.get( 0 ).startsWith( "extension:error" ) );
		host.call( "loadAssetByURL", unknown );
		assertEquals( unknown, new JSONObject( event( "load:error" ) ).getString( "uri" ) );
	}
}
