/*
 * Handles the device's media gallery for the camera-roll extension. It checks and requests media
 * read permissions, writes images and files into MediaStore, launches the content chooser or the
 * photo picker, decodes picked images into bitmaps, and copies assets into a cache folder. Saving,
 * loading and asynchronous copying run one at a time on a single background thread and report back
 * through status events. Pickers and permission requests go through the activity and complete in
 * the overridden onActivityResult and onResume. Loaded bitmaps and cached files live in concurrent
 * maps that other threads read; dispose stops the worker and forgets the bitmaps.
 */
package com.elsarix.extension.camerarollextended.controller;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's gallery (MediaStore): authorisation, saving, the pickers, loading assets and
 * copies of their files. Work that reads or writes media runs off the caller's thread and ends in
 * a status event.
 */
public class CameraRollExtendedController extends ActivityStateListener
{
	public static final String TAG = CameraRollExtendedController.class.getSimpleName();

	public static final String AUTHORISED		= "authorised";
	public static final String DENIED			= "denied";
	public static final String NOT_DETERMINED	= "not_determined";

	/**
	 * Request codes that tag this controller's requests; onActivityResult ignores results with any
	 * other code.
	 */
	public static final int REQUEST_AUTHORISATION	= 7401;
	public static final int REQUEST_BROWSE			= 7402;
	public static final int REQUEST_PICKER			= 7403;


	private IActivityResultExtensionContext _extContext;
	/**
	 * A single worker thread, so saves, loads and copies run in submission order and never
	 * overlap.
	 */
	private final ExecutorService _executor = Executors.newSingleThreadExecutor();

	/**
	 * Set once a permission request has completed, which turns NOT_DETERMINED into DENIED when
	 * permission is still missing.
	 */
	private boolean _requested = false;
	/**
	 * True from requestAuthorisation until the next onResume.
	 */
	private boolean _requestPending = false;
	/**
	 * Source of loadAsset identifiers. It is only incremented on the caller's thread, never on the
	 * worker.
	 */
	private int _nextRequest = 1;
	/**
	 * Each decoded bitmap is stored twice, under its request identifier and under its URI. The
	 * worker writes while getLoadedBitmap reads from other threads.
	 */
	private final Map<String, Bitmap> _loaded = new ConcurrentHashMap<>();
	/**
	 * Cache copies keyed by asset URI, so one asset's copy can be deleted without scanning the
	 * folder.
	 */
	private final Map<String, File> _cached = new ConcurrentHashMap<>();


	public CameraRollExtendedController( IActivityResultExtensionContext extContext )
	{
		_extContext = extContext;
	}


	public boolean isSupported()
	{
		return true;
	}


	//
	//	AUTHORISATION
	//

	private static String[] permissions()
	{
		// From TIRAMISU on, reading media needs separate image and video permissions; earlier
		// versions use the single external storage permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			return new String[] { Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO };
		}
		return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
	}


	public boolean hasAuthorisation()
	{
		for (String permission : permissions())
		{
			// One missing grant is enough to report no authorisation. On TIRAMISU and later, both
			// the image and video permissions must be granted.
			if (_extContext.getActivity().checkSelfPermission( permission ) != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}


	/**
	 * Authorised once every permission is granted; denied once a request was answered without.
	 */
	public String authorisationStatus()
	{
		if (hasAuthorisation())
		{
			return AUTHORISED;
		}
		// Without permission, the answer depends on whether a request has finished: NOT_DETERMINED
		// before any request, DENIED after one the user refused.
		return _requested ? DENIED : NOT_DETERMINED;
	}


	/**
	 * Shows the system's permission dialog; when the activity resumes after it, the status is
	 * dispatched with AUTHORISATION_CHANGED.
	 */
	public boolean requestAuthorisation()
	{
		Logger.d( TAG, "requestAuthorisation()" );
		// Set before the dialog is shown, so the resume that follows it sends the status event.
		_requestPending = true;
		_extContext.getActivity().requestPermissions( permissions(), REQUEST_AUTHORISATION );
		return true;
	}


	@Override
	public void onResume()
	{
		// Only the first resume after a request dispatches; later resumes, such as returning from
		// the background, change nothing.
		if (_requestPending)
		{
			_requestPending = false;
			_requested = true;
			_extContext.dispatchEvent( CameraRollExtendedEvent.AUTHORISATION_CHANGED, authorisationStatus() );
		}
	}


	public boolean canOpenDeviceSettings()
	{
		return true;
	}


	/**
	 * Opens this app's page in the device settings, where the user can change its permissions.
	 */
	public boolean openDeviceSettings()
	{
		Activity activity = _extContext.getActivity();
		// The package: URI with this app's package name selects its own details page.
		Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts( "package", activity.getPackageName(), null ) );
		activity.startActivity( intent );
		return true;
	}


	//
	//	ADD / SAVE
	//

	public boolean addBitmapData( final Bitmap bitmap )
	{
		// Compression runs on the worker, not the caller's thread. PNG is lossless, so the quality
		// value has no effect. Failures arrive as ADD_ERROR with the exception's message.
		_executor.execute( () ->
		{
			try
			{
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				bitmap.compress( Bitmap.CompressFormat.PNG, 100, png );
				save( "image_" + System.currentTimeMillis() + ".png", "image/png", png.toByteArray() );
			}
			catch (Exception e)
			{
				_extContext.dispatchEvent( CameraRollExtendedEvent.ADD_ERROR, e.getMessage() );
			}
		} );
		return true;
	}


	public boolean addFile( final String path )
	{
		_executor.execute( () ->
		{
			try
			{
				File file = new File( path );
				// Directories and missing paths are refused before any bytes are read.
				if (!file.isFile())
				{
					throw new FileNotFoundException( "File not found: " + path );
				}
				// Guessed from the file extension alone. When no type is known, the file is saved
				// as application/octet-stream, which save() places in the images collection.
				String mimeType = URLConnection.guessContentTypeFromName( file.getName() );
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (InputStream in = new FileInputStream( file ))
				{
					copy( in, bytes );
				}
				save( file.getName(), mimeType == null ? "application/octet-stream" : mimeType, bytes.toByteArray() );
			}
			catch (Exception e)
			{
				_extContext.dispatchEvent( CameraRollExtendedEvent.ADD_ERROR, e.getMessage() );
			}
		} );
		return true;
	}


	private void save( String name, String mimeType, byte[] bytes ) throws Exception
	{
		ContentResolver resolver = _extContext.getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		values.put( MediaStore.MediaColumns.DISPLAY_NAME, name );
		values.put( MediaStore.MediaColumns.MIME_TYPE, mimeType );
		// DATE_ADDED is held in seconds, hence the millisecond clock divided by 1000.
		values.put( MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000 );
		// Any type not starting with video/ goes to the images collection, non-image types
		// included.
		Uri collection = mimeType.startsWith( "video/" ) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// insert creates the row first; the bytes are then written through the returned URI.
		Uri uri = resolver.insert( collection, values );
		try (OutputStream out = resolver.openOutputStream( uri ))
		{
			out.write( bytes );
		}
		Logger.d( TAG, "save(): %s", uri );
		// The success event carries the new asset's JSON, read back from the row just written.
		_extContext.dispatchEvent( CameraRollExtendedEvent.ADD_SUCCESS, assetToJSON( uri.toString() ).toString() );
	}


	/**
	 * The asset's row in the gallery as JSON; FileNotFoundException for an unknown URI.
	 */
	private JSONObject assetToJSON( String uri ) throws Exception
	{
		// Queries every column of the row behind the URI; try-with-resources closes the cursor on
		// all paths, including the throw below.
		try (Cursor c = _extContext.getActivity().getContentResolver().query( Uri.parse( uri ), null, null, null, null ))
		{
			if (c == null || !c.moveToFirst())
			{
				throw new FileNotFoundException( "Unknown asset: " + uri );
			}
			String mimeType = c.getString( c.getColumnIndexOrThrow( MediaStore.MediaColumns.MIME_TYPE ) );
			JSONObject asset = new JSONObject();
			asset.put( "identifier", uri );
			asset.put( "name", c.getString( c.getColumnIndexOrThrow( MediaStore.MediaColumns.DISPLAY_NAME ) ) );
			asset.put( "mimeType", mimeType );
			// Anything not video, a null MIME type included, is reported as "image".
			asset.put( "type", mimeType != null && mimeType.startsWith( "video/" ) ? "video" : "image" );
			asset.put( "size", c.getLong( c.getColumnIndexOrThrow( MediaStore.MediaColumns.SIZE ) ) );
			asset.put( "date", c.getLong( c.getColumnIndexOrThrow( MediaStore.MediaColumns.DATE_ADDED ) ) );
			return asset;
		}
	}


	//
	//	BROWSE
	//

	public boolean browseForAsset( BrowseOptions options )
	{
		Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
		intent.setType( options.mimeType() );
		intent.addCategory( Intent.CATEGORY_OPENABLE );
		// Only the flag allowing several picks is passed to this chooser, not the count itself, so
		// a maximum of 1 keeps single selection.
		if (options.maxNumberOfAssets > 1)
		{
			intent.putExtra( Intent.EXTRA_ALLOW_MULTIPLE, true );
		}
		_extContext.startActivityForResult( intent, REQUEST_BROWSE );
		return true;
	}


	public boolean isPermissionlessPickerSupported()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
	}


	/**
	 * The platform's photo picker, which needs no permission.
	 */
	public boolean browseWithPermissionlessPicker( BrowseOptions options )
	{
		if (!isPermissionlessPickerSupported())
		{
			return false;
		}
		Intent intent = new Intent( MediaStore.ACTION_PICK_IMAGES );
		// For "all" no type is set, so the picker offers both images and videos; "image" or
		// "video" narrows it through mimeType().
		if (!options.type.equals( "all" ))
		{
			intent.setType( options.mimeType() );
		}
		if (options.maxNumberOfAssets > 1)
		{
			// The limit is passed only when it is above one; otherwise the picker stays in single
			// selection.
			intent.putExtra( MediaStore.EXTRA_PICK_IMAGES_MAX, options.maxNumberOfAssets );
		}
		_extContext.startActivityForResult( intent, REQUEST_PICKER );
		return true;
	}


	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Results with other request codes are left to other listeners of the same activity.
		if (requestCode != REQUEST_BROWSE && requestCode != REQUEST_PICKER)
		{
			return;
		}
		List<Uri> uris = new ArrayList<>();
		if (resultCode == Activity.RESULT_OK && data != null)
		{
			ClipData clip = data.getClipData();
			// Multiple selections arrive as ClipData; the loop condition also covers the case
			// where there is none.
			for (int i = 0; clip != null && i < clip.getItemCount(); i++)
			{
				uris.add( clip.getItemAt( i ).getUri() );
			}
			// A single pick may come only as the intent's data URI, which is used when there was
			// no ClipData.
			if (clip == null && data.getData() != null)
			{
				uris.add( data.getData() );
			}
		}
		// A cancelled picker, a failed result and an empty selection all end as BROWSE_CANCEL with
		// empty data.
		if (uris.isEmpty())
		{
			_extContext.dispatchEvent( CameraRollExtendedEvent.BROWSE_CANCEL, "" );
			return;
		}
		try
		{
			JSONArray assets = new JSONArray();
			// One unreadable asset aborts the whole selection: the error is reported and no
			// BROWSE_SELECT is sent.
			for (Uri uri : uris)
			{
				assets.put( assetToJSON( uri.toString() ) );
			}
			_extContext.dispatchEvent( CameraRollExtendedEvent.BROWSE_SELECT, assets.toString() );
		}
		catch (Exception e)
		{
			Errors.handleException( _extContext, e );
		}
	}


	//
	//	LOAD
	//

	/**
	 * Decodes the asset off the caller's thread; returns the request's identifier. Its bitmap is
	 * then found under that identifier and under the URI.
	 */
	public String loadAsset( final String uri )
	{
		// Taken on the caller's thread before queuing, so the identifier returned matches the one
		// in the later event. For example, the first call returns "1" and the next returns "2".
		final String request = String.valueOf( _nextRequest++ );
		_executor.execute( () ->
		{
			JSONObject result = new JSONObject();
			try
			{
				result.put( "request", request );
				result.put( "uri", uri );
				Bitmap bitmap;
				try (InputStream in = _extContext.getActivity().getContentResolver().openInputStream( Uri.parse( uri ) ))
				{
					// decodeStream returns null for data it cannot decode, such as a video, which
					// is turned into an error below.
					bitmap = BitmapFactory.decodeStream( in );
				}
				if (bitmap == null)
				{
					throw new IllegalArgumentException( "Not an image: " + uri );
				}
				// Stored before the event is sent, so a listener reacting to LOAD_COMPLETE can
				// fetch the bitmap at once, by request or by URI.
				_loaded.put( request, bitmap );
				_loaded.put( uri, bitmap );
				result.put( "width", bitmap.getWidth() );
				result.put( "height", bitmap.getHeight() );
				_extContext.dispatchEvent( CameraRollExtendedEvent.LOAD_COMPLETE, result.toString() );
			}
			catch (Exception e)
			{
				// The error event still carries the request and URI already put in the result,
				// plus the message, so ActionScript can match it to its call.
				_extContext.dispatchEvent( CameraRollExtendedEvent.LOAD_ERROR, put( result, "error", e.getMessage() ) );
			}
		} );
		return request;
	}


	public Bitmap getLoadedBitmap( String uriOrRequest )
	{
		Bitmap bitmap = _loaded.get( uriOrRequest );
		if (bitmap == null)
		{
			// Asking for an identifier that was never loaded, or one cleared by dispose, raises an
			// error naming it.
			throw new IllegalArgumentException( "Nothing loaded for " + uriOrRequest );
		}
		return bitmap;
	}


	//
	//	FILES
	//

	public String getNativePathForAsset( String uri ) throws Exception
	{
		// Asks only for the DATA column, the file path MediaStore records for the asset.
		try (Cursor c = _extContext.getActivity().getContentResolver().query( Uri.parse( uri ), new String[] { MediaStore.MediaColumns.DATA }, null, null, null ))
		{
			if (c == null || !c.moveToFirst())
			{
				throw new FileNotFoundException( "Unknown asset: " + uri );
			}
			return c.getString( 0 );
		}
	}


	private File cacheFolder()
	{
		// A subfolder of the app's cache, so cleanupCache only touches this extension's copies.
		return new File( _extContext.getActivity().getCacheDir(), "camerarollextended" );
	}


	/**
	 * Copies the asset's bytes to a file in the cache and returns its path.
	 */
	public String getFileForAsset( String uri ) throws Exception
	{
		// An unknown URI fails here, before any folder or file is created.
		String name = assetToJSON( uri ).getString( "name" );
		File folder = cacheFolder();
		folder.mkdirs();
		// Prefixing the URI's last path segment keeps assets with the same display name apart. For
		// example, .../media/42 named a.jpg becomes 42_a.jpg.
		File file = new File( folder, Uri.parse( uri ).getLastPathSegment() + "_" + name );
		// FileOutputStream truncates, so a repeated copy of the same asset overwrites the earlier
		// file.
		try (InputStream in = _extContext.getActivity().getContentResolver().openInputStream( Uri.parse( uri ) );
			 OutputStream out = new FileOutputStream( file ))
		{
			copy( in, out );
		}
		_cached.put( uri, file );
		return file.getAbsolutePath();
	}


	/**
	 * Copies a stream with a plain buffer loop, which every Android version has.
	 */
	private static void copy( InputStream in, OutputStream out ) throws Exception
	{
		byte[] buffer = new byte[8192];
		int count;
		// read returns -1 at the end of the stream; only the bytes actually read in each pass are
		// written.
		while ((count = in.read( buffer )) != -1)
		{
			out.write( buffer, 0, count );
		}
	}


	public boolean getFileForAssetAsync( final String uri )
	{
		_executor.execute( () ->
		{
			JSONObject result = new JSONObject();
			try
			{
				result.put( "uri", uri );
				// Performs the same copy as getFileForAsset, but on the worker. The path is
				// reported in FILE_COMPLETE, or the message in FILE_ERROR.
				result.put( "path", getFileForAsset( uri ) );
				_extContext.dispatchEvent( CameraRollExtendedEvent.FILE_COMPLETE, result.toString() );
			}
			catch (Exception e)
			{
				_extContext.dispatchEvent( CameraRollExtendedEvent.FILE_ERROR, put( result, "error", e.getMessage() ) );
			}
		} );
		return true;
	}


	public boolean cleanupCache()
	{
		File[] files = cacheFolder().listFiles();
		// listFiles gives null when the folder does not exist yet, which the loop treats as empty.
		// Every file in the folder is deleted, not only those tracked in _cached.
		for (int i = 0; files != null && i < files.length; i++)
		{
			files[i].delete();
		}
		_cached.clear();
		return true;
	}


	public boolean cleanupCacheForAsset( String uri )
	{
		// Removed from the map first, so a second call for the same URI returns false. It also
		// returns false when the file could not be deleted.
		File file = _cached.remove( uri );
		return file != null && file.delete();
	}


	/**
	 * Adds one field and serialises. If put throws, the JSON is returned without that field, so
	 * the error path raises no second checked exception.
	 */
	private static String put( JSONObject json, String key, String value )
	{
		try
		{
			return json.put( key, value ).toString();
		}
		catch (Exception e)
		{
			return json.toString();
		}
	}


	public void dispose()
	{
		// shutdownNow interrupts the worker and drops queued tasks. Cached files stay on disk
		// until cleanupCache removes them.
		_executor.shutdownNow();
		_loaded.clear();
	}
}
