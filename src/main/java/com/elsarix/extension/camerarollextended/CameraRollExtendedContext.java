/*
 * Native context for the camera roll extension: it maps function names to handlers the runtime can
 * call, builds one controller on demand, and relays the Android activity's results, lifecycle
 * changes and configuration changes to the registered listeners. On construction it subscribes to
 * the AIR activity wrapper. dispose unsubscribes, clears the listeners and disposes the
 * controller. The controller registers itself as a listener on first access, so it receives
 * activity callbacks only after controller() has been called. Events reach the caller
 * asynchronously through dispatchEvent.
 */
package com.elsarix.extension.camerarollextended;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.DebugUtil;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.camerarollextended.controller.CameraRollExtendedController;
import com.elsarix.extension.camerarollextended.functions.AddBitmapDataFunction;
import com.elsarix.extension.camerarollextended.functions.AddFileFunction;
import com.elsarix.extension.camerarollextended.functions.BrowseForAssetFunction;
import com.elsarix.extension.camerarollextended.functions.CanOpenDeviceSettingsFunction;
import com.elsarix.extension.camerarollextended.functions.CleanupCacheForAssetFunction;
import com.elsarix.extension.camerarollextended.functions.CleanupCacheFunction;
import com.elsarix.extension.camerarollextended.functions.GetFileForAssetAsyncFunction;
import com.elsarix.extension.camerarollextended.functions.GetFileForAssetFunction;
import com.elsarix.extension.camerarollextended.functions.GetNativePathForAssetFunction;
import com.elsarix.extension.camerarollextended.functions.ImplementationFunction;
import com.elsarix.extension.camerarollextended.functions.IsSupportedFunction;
import com.elsarix.extension.camerarollextended.functions.LoadAssetByURLFunction;
import com.elsarix.extension.camerarollextended.functions.OpenDeviceSettingsFunction;
import com.elsarix.extension.camerarollextended.functions.VersionFunction;
import com.elsarix.extension.camerarollextended.functions.assets.GetAssetBitmapDataFunction;
import com.elsarix.extension.camerarollextended.functions.assets.LoadAssetFunction;
import com.elsarix.extension.camerarollextended.functions.auth.AuthorisationStatusFunction;
import com.elsarix.extension.camerarollextended.functions.auth.HasAuthorisationFunction;
import com.elsarix.extension.camerarollextended.functions.auth.RequestAuthorisationFunction;
import com.elsarix.extension.camerarollextended.functions.picker.BrowseFunction;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CameraRollExtendedContext extends FREContext implements ActivityResultCallback, StateChangeCallback, IActivityResultExtensionContext
{
    public static final String TAG = "CameraRollExtendedContext";

    public boolean enabled = true;




    public CameraRollExtendedContext()
    {
        // Subscribes this context to activity results and state changes so it can fan them out to
        // _listeners.
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener( this );
        _aaw.addActivityStateChangeListner( this );

        // The list must exist before any register, unregister or callback touches it.
        _listeners = new ArrayList<>();
    }


    @Override
    public void dispose()
    {
        // Listeners are cleared first so no relayed callback reaches the controller while it is
        // being torn down.
        _listeners.clear();

        if (_aaw != null)
        {
            _aaw.removeActivityResultListener( this );
            _aaw.removeActivityStateChangeListner( this );
            // Nulling the wrapper makes a second dispose skip unsubscribing; _controller is
            // handled the same way below.
            _aaw = null;
        }
        if (_controller != null)
        {
            _controller.dispose();
            _controller = null;
        }
    }


    /**
     * Builds a fresh map on each call, keyed by the names the caller uses; each handler is a new
     * instance.
     */
    @Override
    public Map<String, FREFunction> getFunctions()
    {
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put( "isSupported",      new IsSupportedFunction() );

        // Top level functionality
        functionMap.put( "implementation",   new ImplementationFunction() );
        functionMap.put( "version",          new VersionFunction() );

        // Authorisation
        functionMap.put( "authorisationStatus",      new AuthorisationStatusFunction() );
        functionMap.put( "hasAuthorisation",         new HasAuthorisationFunction() );
        functionMap.put( "requestAuthorisation",     new RequestAuthorisationFunction() );
        functionMap.put( "canOpenDeviceSettings",    new CanOpenDeviceSettingsFunction() );
        functionMap.put( "openDeviceSettings",       new OpenDeviceSettingsFunction() );

        // Add / Save
        functionMap.put( "addBitmapData",            new AddBitmapDataFunction() );
        functionMap.put( "addFile",                  new AddFileFunction() );

        // Browse / Select
        functionMap.put( "browseForAsset",           new BrowseForAssetFunction() );
        // Fully qualified because IsSupportedFunction exists in three packages; the prefixed key
        // keeps the three apart.
        functionMap.put( "assets_isSupported",       new com.elsarix.extension.camerarollextended.functions.assets.IsSupportedFunction() );
        functionMap.put( "assets_loadAsset",         new LoadAssetFunction() );
        functionMap.put( "assets_getAssetBitmapData",new GetAssetBitmapDataFunction() );

        functionMap.put( "loadAssetByURL",           new LoadAssetByURLFunction() );

        // The imported GetAssetBitmapDataFunction is the assets one, so this top-level variant
        // needs its full name.
        functionMap.put( "getAssetBitmapData",       new com.elsarix.extension.camerarollextended.functions.GetAssetBitmapDataFunction() );

        functionMap.put( "getNativePathForAsset",    new GetNativePathForAssetFunction() );
        functionMap.put( "getFileForAsset",          new GetFileForAssetFunction() );
        functionMap.put( "getFileForAssetAsync",     new GetFileForAssetAsyncFunction() );

        functionMap.put( "cleanupCache",             new CleanupCacheFunction() );
        functionMap.put( "cleanupCacheForAsset",     new CleanupCacheForAssetFunction() );


        // permissionless picker
        functionMap.put( "permissionlesspicker_isSupported",       new com.elsarix.extension.camerarollextended.functions.picker.IsSupportedFunction() );
        functionMap.put( "permissionlesspicker_browse",            new BrowseFunction() );


        return functionMap;
    }



    private CameraRollExtendedController _controller = null;
    /**
     * Creates the controller on first use and registers it for activity callbacks; later calls
     * return that same instance until dispose clears it.
     */
    public CameraRollExtendedController controller()
    {
        if (_controller == null)
        {
            _controller = new CameraRollExtendedController( this );
            registerActivityStateListener( _controller );
        }
        return _controller;
    }



    /**
     * Dispatch an event with the code/level supplied and the additional data string */
    public void dispatchEvent( String code, String message )
    {
        // Any exception from dispatching is discarded, so sending an event never throws back into
        // its caller.
        try
        {
            dispatchStatusEventAsync( code, message );
        }
        catch ( Exception e )
        {

        }
    }



    /**
     * ----------------------------------------------------------------
     *
     * ACTIVITY / CONTEXT
     *
     * ----------------------------------------------------------------
     */



    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Extras are turned into a string only for logging; a null intent is logged as "null".
        Logger.d( TAG, "onActivityResult( %d, %d, %s )", requestCode, resultCode, (data == null ? "null" : DebugUtil.bundleToString( data.getExtras() )) );
        // Every listener receives every result, so each must check the requestCode for itself.
        for (ActivityStateListener ls : _listeners)
        {
            ls.onActivityResult( requestCode, resultCode, data );
        }
    }


    @Override
    public void onActivityStateChanged( AndroidActivityWrapper.ActivityState state )
    {
        Logger.d( TAG, "onActivityStateChanged( %s ) %s", state.name(), getActivity().getIntent().getAction() );
        // If one listener throws, the remaining listeners miss this state change and the exception
        // is dropped.
        try
        {
            for (ActivityStateListener ls : _listeners)
            {
                // Each AIR activity state maps to the matching listener callback; any other state
                // is ignored.
                switch (state)
                {
                    case STARTED:       ls.onStart();       break;
                    case RESUMED:       ls.onResume();      break;
                    case PAUSED:        ls.onPause();       break;
                    case STOPPED:       ls.onStop();        break;
                    case RESTARTED:     ls.onRestart();     break;
                    case DESTROYED:     ls.onDestroy();     break;
                    default:            break;
                }
            }
        }
        catch (Exception e)
        {

        }
    }


    @Override
    public void onConfigurationChanged( Configuration newConfiguration )
    {
        Logger.d( TAG, "onConfigurationChanged()" );
        // Passed to every listener as is.
        for (ActivityStateListener ls : _listeners)
        {
            ls.onConfigurationChanged( newConfiguration );
        }
    }



    @Override
    public void startActivityForResult( Intent data, int requestCode )
    {
        // The result of the launched activity returns through onActivityResult above and is fanned
        // out to _listeners.
        Logger.d( TAG, "startActivityForResult( %s, %d )", data.getAction(), requestCode );
        try
        {
            // A failure to launch reaches the caller as an error event, as no result will come.
            getActivity().startActivityForResult( data, requestCode );
        }
        catch( Exception e ) {Errors.handleException( e );}
    }



    /**
     * Kept in registration order, which is the order callbacks are delivered; registration rejects
     * duplicates.
     */
    private ArrayList<ActivityStateListener>    _listeners;
    /**
     * Null after dispose.
     */
    private AndroidActivityWrapper              _aaw;

    public void registerActivityStateListener( ActivityStateListener listener )
    {
        try
        {
            // Duplicates are judged by equals, so registering the same listener twice keeps one
            // entry.
            if (!_listeners.contains( listener ))
            {
                _listeners.add( listener );
            }
        }
        catch( Exception e ) { e.printStackTrace(); }
    }


    public void unregisterActivityStateListener( ActivityStateListener listener )
    {
        try
        {
            // Removing a listener that was never registered does nothing.
            if (_listeners.contains( listener )) {
                _listeners.remove( listener );
            }
        } catch( Exception e ) {e.printStackTrace();}
    }



}
