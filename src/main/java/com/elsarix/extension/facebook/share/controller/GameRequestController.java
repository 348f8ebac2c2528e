/*
 * Opens the game request dialog on the context's activity and turns its result into events on that
 * context. show builds a fresh dialog, registers a callback on the CallbackManager passed in, then
 * shows the content. It returns true whenever the dialog call returns, so success or failure is
 * known only from the COMPLETE, CANCELLED or ERROR event the callback dispatches.
 */
package com.elsarix.extension.facebook.share.controller;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.facebook.share.utils.Logger;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Facebook game request dialog; its outcome comes back through the shared CallbackManager as
 * complete ({requestId, recipients}), cancelled or error events.
 */
public class GameRequestController
{
	public static final String TAG = GameRequestController.class.getSimpleName();

	public static final String COMPLETE		= "gamerequestdialog:complete";
	public static final String CANCELLED	= "gamerequestdialog:cancelled";
	public static final String ERROR		= "gamerequestdialog:error";


	private IExtensionContext _extContext;
	private CallbackManager _callbackManager;


	public GameRequestController( IExtensionContext extContext, CallbackManager callbackManager )
	{
		_extContext = extContext;
		_callbackManager = callbackManager;
	}


	public boolean canShow()
	{
		return GameRequestDialog.canShow();
	}


	public boolean show( GameRequestContent content )
	{
		Logger.d( TAG, "show()" );
		GameRequestDialog dialog = new GameRequestDialog( _extContext.getActivity() );
		// Registration comes before show, so the callback is in place for any result the
		// CallbackManager delivers for this dialog.
		dialog.registerCallback( _callbackManager, new FacebookCallback<GameRequestDialog.Result>()
		{
			@Override
			public void onSuccess( GameRequestDialog.Result result )
			{
				try
				{
					// If building the payload throws, an ERROR event carrying that exception's
					// message takes the place of COMPLETE, so this callback still dispatches one
					// event.
					JSONObject data = new JSONObject();
					data.put( "requestId", result.getRequestId() );
					data.put( "recipients", new JSONArray( result.getRequestRecipients() ) );
					_extContext.dispatchEvent( COMPLETE, data.toString() );
				}
				catch (Exception e)
				{
					_extContext.dispatchEvent( ERROR, e.getMessage() );
				}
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
}
