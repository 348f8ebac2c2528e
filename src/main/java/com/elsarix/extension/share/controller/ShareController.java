package com.elsarix.extension.share.controller;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.share.activities.ShareOptions;
import com.elsarix.extension.share.utils.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * Sends one share intent with the message, the subject and the images, and reports how it ended.
 */
public class ShareController extends ActivityStateListener
{
	public static final String TAG = ShareController.class.getSimpleName();

	public static final String SHARE_COMPLETE	= "share:complete";
	public static final String SHARE_CANCELLED	= "share:cancelled";

	/**
	 * onActivityResult turns only results carrying this request code into share events.
	 */
	public static final int REQUEST_SHARE = 7501;

	/**
	 * The FileProvider the manifest declares, under the app's package, for the cached images.
	 */
	public static final String FILE_PROVIDER_AUTHORITY = ".elsarix.share.fileprovider";


	private IActivityResultExtensionContext _extContext;


	public ShareController( IActivityResultExtensionContext extContext )
	{
		_extContext = extContext;
	}


	/**
	 * The images go as content URIs that the receiving app is allowed to read; a package name
	 * sends the share straight to that app, else the chooser is used when asked for.
	 */
	public void shareMultiple( String message, ArrayList<String> imagePaths, String subject, ShareOptions options )
	{
		// imagePaths must not be null; its size is read before anything else.
		Logger.d( TAG, "shareMultiple( %s, %d images, %s )", message, imagePaths.size(), subject );
		Activity activity = _extContext.getActivity();

		ArrayList<Uri> streams = new ArrayList<>();
		for (String path : imagePaths)
		{
			// The authority is the package name plus this suffix, so "com.example.app" gives
			// "com.example.app.elsarix.share.fileprovider"; getUriForFile throws for a path
			// outside the provider's configured roots.
			streams.add( FileProvider.getUriForFile( activity, activity.getPackageName() + FILE_PROVIDER_AUTHORITY, new File( path ) ) );
		}

		// Zero or one image uses ACTION_SEND; two or more need ACTION_SEND_MULTIPLE with a list
		// extra.
		Intent intent = new Intent( streams.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND );
		// With no images only the text is shared.
		intent.setType( streams.isEmpty() ? "text/plain" : "image/*" );
		intent.putExtra( Intent.EXTRA_TEXT, message );
		if (subject != null)
		{
			intent.putExtra( Intent.EXTRA_SUBJECT, subject );
		}
		if (streams.size() == 1)
		{
			intent.putExtra( Intent.EXTRA_STREAM, streams.get( 0 ) );
		}
		if (streams.size() > 1)
		{
			intent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, streams );
		}
		// The URIs also go into ClipData because the read grant covers the intent's data and clip
		// URIs, so each image becomes readable by the receiver.
		if (!streams.isEmpty())
		{
			ClipData clip = ClipData.newRawUri( "", streams.get( 0 ) );
			for (int i = 1; i < streams.size(); i++)
			{
				clip.addItem( new ClipData.Item( streams.get( i ) ) );
			}
			intent.setClipData( clip );
			intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
		}

		boolean direct = options.packageName != null && !options.packageName.isEmpty();
		if (direct)
		{
			intent.setPackage( options.packageName );
		}
		// A direct share never goes through the chooser, even when useChooser is true.
		_extContext.startActivityForResult( (options.useChooser && !direct) ? Intent.createChooser( intent, options.title ) : intent, REQUEST_SHARE );
	}


	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if (requestCode != REQUEST_SHARE)
		{
			return;
		}
		// Any result other than RESULT_OK, including a result code a receiving app sets itself, is
		// reported as cancelled.
		_extContext.dispatchEvent( resultCode == Activity.RESULT_OK ? SHARE_COMPLETE : SHARE_CANCELLED, "" );
	}


	public void dispose()
	{
	}
}
