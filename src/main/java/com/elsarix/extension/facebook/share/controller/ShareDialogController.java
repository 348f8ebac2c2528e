/*
 * Checks and opens the Facebook share dialog on the context's activity. canShow maps a type string
 * to a content class before asking ShareDialog. show builds a new dialog per call, hooks a
 * callback onto the CallbackManager given at construction, shows the content and returns true
 * regardless of outcome. Results reach the caller only as events on the extension context; dispose
 * drops both references, after which show throws on the null context.
 */
package com.elsarix.extension.facebook.share.controller;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.facebook.share.utils.Logger;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

/**
 * The Facebook share dialog; its outcome comes back through the shared CallbackManager as
 * complete (with the post id), cancelled or error events.
 */
public class ShareDialogController
{
	public static final String TAG = ShareDialogController.class.getSimpleName();

	public static final String COMPLETE		= "sharedialog:complete";
	public static final String CANCELLED	= "sharedialog:cancelled";
	public static final String ERROR		= "sharedialog:error";


	private IExtensionContext _extContext;
	private CallbackManager _callbackManager;


	public ShareDialogController( IExtensionContext extContext, CallbackManager callbackManager )
	{
		_extContext = extContext;
		_callbackManager = callbackManager;
	}


	/**
	 * Whether the dialog can share content of that type: "link", "photo", "video" or "media".
	 */
	public boolean canShow( String type )
	{
		// Matching is exact and case-sensitive: "photo" checks SharePhotoContent, while "Photo" or
		// "link" fall to ShareLinkContent, and a null type throws NullPointerException from the
		// switch.
		switch (type)
		{
			case "photo":	return ShareDialog.canShow( SharePhotoContent.class );
			case "video":	return ShareDialog.canShow( ShareVideoContent.class );
			case "media":	return ShareDialog.canShow( ShareMediaContent.class );
			default:		return ShareDialog.canShow( ShareLinkContent.class );
		}
	}


	public boolean show( ShareContent<?, ?> content )
	{
		Logger.d( TAG, "show()" );
		ShareDialog dialog = new ShareDialog( _extContext.getActivity() );
		dialog.registerCallback( _callbackManager, new FacebookCallback<Sharer.Result>()
		{
			@Override
			public void onSuccess( Sharer.Result result )
			{
				// A null post id is sent as an empty string, so COMPLETE always carries text.
				_extContext.dispatchEvent( COMPLETE, result.getPostId() == null ? "" : result.getPostId() );
			}

			@Override
			public void onCancel()
			{
				_extContext.dispatchEvent( CANCELLED, "" );
			}

			@Override
			public void onError( FacebookException error )
			{
				_extContext.dispatchEvent( ERROR, error.getMessage() );
			}
		} );
		dialog.show( content );
		return true;
	}


	public void dispose()
	{
		_extContext = null;
		_callbackManager = null;
	}
}
