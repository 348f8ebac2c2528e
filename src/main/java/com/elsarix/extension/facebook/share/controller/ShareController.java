/*
 * Coordinates the Facebook share dialog and game request dialog for one extension context. Both
 * dialog controllers are created on demand and share a single CallbackManager, which is created
 * before either of them so that neither receives null. Activity results reach the SDK only through
 * that manager, so results that arrive before either dialog accessor has run are logged and then
 * dropped.
 */
package com.elsarix.extension.facebook.share.controller;

import android.content.Intent;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.DebugUtil;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.facebook.share.utils.Logger;
import com.facebook.CallbackManager;

public class ShareController extends ActivityStateListener
{
    public static final String TAG = "ShareController";

    ////////////////////////////////////////////////////////
    //	OBJECTS
    //

    private IExtensionContext _extContext;

    /**
     * This manager is shared by both dialog controllers. It stays null until a dialog accessor
     * runs, and dispose clears it again.
     */
    private CallbackManager _callbackManager;

    private ShareDialogController _shareDialogController;

    private GameRequestController _gameRequestController;


    public ShareController( IExtensionContext extensionContext )
    {
        _extContext = extensionContext;
    }


    /**
     * Disposes the share dialog controller, then drops the references to the callback manager and
     * the extension context.
     */
    public void dispose()
    {
        if (_shareDialogController != null)
        {
            _shareDialogController.dispose();
            _shareDialogController = null;
        }

        _callbackManager = null;

        _extContext = null;
    }


    /**
     * Calling this more than once keeps the first manager, so both dialogs register their
     * callbacks with the same instance.
     */
    public void setupCallbackManager()
    {
        if (_callbackManager == null)
        {
            _callbackManager = CallbackManager.Factory.create();
        }
    }


    //////////////////////////////////////////////////////////////
    //
    //  SHARE DIALOG
    //

    public ShareDialogController shareDialog()
    {
        // This must run before the constructor below, which takes the manager as an argument.
        setupCallbackManager();

        if (_shareDialogController == null)
        {
            _shareDialogController = new ShareDialogController( _extContext, _callbackManager );
        }

        return _shareDialogController;
    }


    public GameRequestController gameRequestDialog()
    {
        setupCallbackManager();

        if (_gameRequestController == null)
        {
            _gameRequestController = new GameRequestController( _extContext, _callbackManager );
        }

        return _gameRequestController;
    }


    ///////////////////////////////////////////////////////////////
    // HANDLE ACTIVITY EVENTS
    //

    @Override
    public void onActivityResult( int reqCode, int resultCode, Intent data )
    {
        // When data is null, null extras are passed to the formatter, so a result without an
        // Intent still produces a log line with both codes printed as integers.
        Logger.d( TAG, "onActivityResult( %d, %d, %s )", reqCode, resultCode, DebugUtil.bundleToString( data != null ? data.getExtras() : null ) );

        if (_callbackManager != null)
        {
            _callbackManager.onActivityResult( reqCode, resultCode, data );
        }
    }

}
