/*
 * Native extension context for the Facebook share functions. It supplies the function table the
 * runtime calls by name, lazily owns one ShareController, and relays the activity's results,
 * lifecycle states and configuration changes to it. The constructor registers with the
 * AndroidActivityWrapper and dispose undoes that, then disposes the controller. Callbacks are
 * forwarded only after controller() has created the controller, so anything that arrives earlier
 * is dropped. dispatchEvent lets errors and results reach the runtime as status events.
 */
package com.elsarix.extension.facebook.share;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.facebook.share.controller.ShareController;
import com.elsarix.extension.facebook.share.functions.ImplementationFunction;
import com.elsarix.extension.facebook.share.functions.IsSupportedFunction;
import com.elsarix.extension.facebook.share.functions.VersionFunction;
import com.elsarix.extension.facebook.share.functions.sharedialog.CanShowFunction;
import com.elsarix.extension.facebook.share.functions.sharedialog.ShowFunction;

import java.util.HashMap;
import java.util.Map;

public class ShareContext extends FREContext
        implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{
    public static final String TAG = "ShareContext";

    ////////////////////////////////////////////////////////
    //	OBJECTS
    //

    private ShareController _controller = null;
    private AndroidActivityWrapper _aaw;


    public ShareContext()
    {
        // The wrapper is kept in a field so that dispose can remove the same two listeners that
        // are added here.
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener( this );
        _aaw.addActivityStateChangeListner( this );
    }


    @Override
    public void dispose()
    {
        // The null check makes a second dispose do nothing, because the field is cleared once the
        // listeners are removed.
        if (_aaw != null)
        {
            _aaw.removeActivityResultListener( this );
            _aaw.removeActivityStateChangeListner( this );
            _aaw = null;
        }

        if (_controller != null)
        {
            _controller.dispose();
            _controller = null;
        }
    }

    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // A new map is built on each call. Its keys are the names the runtime side uses to invoke
        // each function, so renaming a key breaks the matching runtime call.
        Map<String, FREFunction> functionMap = new HashMap<>();

        functionMap.put( "isSupported", new IsSupportedFunction() );
        functionMap.put( "version", new VersionFunction() );
        functionMap.put( "implementation", new ImplementationFunction() );

        functionMap.put( "shareDialog_canShow", new CanShowFunction() );
        functionMap.put( "shareDialog_show", new ShowFunction() );
        // Fully qualified names are needed here because CanShowFunction and ShowFunction are
        // already imported from the sharedialog package, and the game request classes have the
        // same simple names.
        functionMap.put( "gameRequestDialog_canShow", new com.elsarix.extension.facebook.share.functions.gamerequestdialog.CanShowFunction() );
        functionMap.put( "gameRequestDialog_show", new com.elsarix.extension.facebook.share.functions.gamerequestdialog.ShowFunction() );

        return functionMap;
    }


    ////////////////////////////////////////////////////////////
    /// CONTROLLERS
    //

    /**
     * The controller responsible for controlling the Facebook functionality
     */
    public ShareController controller()
    {
        // The controller is created on the first call and then reused. That same instance receives
        // every forwarded activity callback until dispose clears it.
        if (_controller == null)
        {
            _controller = new ShareController( this );
        }

        return _controller;
    }


    /////////////////////////////////////////////////////////
    // HANDLE LIFE CYCLE ACTIVITY EVENTS
    //

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // A result that arrives before controller() was ever called is ignored, because no
        // controller exists yet to hand it to.
        if (_controller != null)
        {
            _controller.onActivityResult( requestCode, resultCode, data );
        }
    }


    @Override
    public void onActivityStateChanged( AndroidActivityWrapper.ActivityState activityState )
    {
        if (_controller != null)
        {
            // Each wrapper state calls the controller's matching lifecycle method, and any state
            // not listed is ignored.
            switch (activityState)
            {
                case STARTED:
                    _controller.onStart();
                    break;
                case STOPPED:
                    _controller.onStop();
                    break;
                case PAUSED:
                    _controller.onPause();
                    break;
                case RESTARTED:
                    _controller.onRestart();
                    break;
                case DESTROYED:
                    _controller.onDestroy();
                    break;
                case RESUMED:
                    _controller.onResume();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        if (_controller != null)
        {
            _controller.onConfigurationChanged( newConfig );
        }
    }


    //////////////////////////////////////////////////////////////
    //
    // IExtensionContext
    //

    @Override
    public void dispatchEvent( String eventCode, String message )
    {
        try
        {
            // Exceptions from the asynchronous dispatch are swallowed, so reporting an event never
            // throws back into callers such as Errors.handleException.
            dispatchStatusEventAsync( eventCode, message );
        }
        catch (Exception e)
        {
        }
    }


}
