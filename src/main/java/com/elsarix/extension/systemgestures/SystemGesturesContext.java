/*
 * Native context for the AIR extension: it publishes the named functions ActionScript can call,
 * owns a lazily created SystemGesturesController, and relays Android activity results and
 * lifecycle states to it. The constructor registers this object with the activity wrapper for both
 * kinds of callback, and dispose unregisters it and releases the controller. Function objects
 * reach the controller by casting their context to this class and calling controller(). Events go
 * back to ActionScript as asynchronous status events through dispatchEvent.
 */
package com.elsarix.extension.systemgestures;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.systemgestures.controller.SystemGesturesController;

import java.util.HashMap;
import java.util.Map;

public class SystemGesturesContext extends FREContext
		implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{
	public static final String TAG = "SystemGesturesContext";

	public boolean enabled = false;
	
	private AndroidActivityWrapper 		_aaw;
	private SystemGesturesController		_controller = null;
	

	
	public SystemGesturesContext ()
	{
		// Registering in the constructor means results and state changes start arriving at once,
		// even before any controller exists.
		_aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
		_aaw.addActivityResultListener( this );
		_aaw.addActivityStateChangeListner( this );
	}

	
	
	@Override
	public void dispose()
	{ 
		// The controller is released before the listeners are removed, and both are nulled so a
		// second dispose call does nothing.
		if (_controller != null)
		{
			_controller.dispose();
			_controller = null;
		}
		if (_aaw != null)
		{
			_aaw.removeActivityResultListener( this );
			_aaw.removeActivityStateChangeListner( this );
			_aaw = null;
		}
	}

	
	
	@Override
	public void dispatchEvent( String code, String level )
	{
		// Any exception from the asynchronous dispatch is dropped here, so callers of
		// dispatchEvent never see a failure.
		try 
		{
			dispatchStatusEventAsync(code, level);
		} 
		catch (Exception e) 
		{
		}		
	}
	
	
	
	//
	// FUNCTIONS
	//
	
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// The keys are the names ActionScript passes when calling into the extension; a new map
		// with fresh function objects is built on each call.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		// -------- FUNCTIONS ---------
		
		// IExtensionContext
		functionMap.put(  "isSupported",	new com.elsarix.extension.systemgestures.functions.IsSupportedFunction() );
		functionMap.put(  "version",		new com.elsarix.extension.systemgestures.functions.VersionFunction() );
		functionMap.put(  "implementation",	new com.elsarix.extension.systemgestures.functions.ImplementationFunction() );
		
		// SystemGesturesController
		functionMap.put( "isDeferredScreenEdgesSupported",	new com.elsarix.extension.systemgestures.functions.IsDeferredScreenEdgesSupportedFunction() );
		// Expects an int bit mask built from the ScreenEdges flags, for example LEFT|RIGHT = 10.
		functionMap.put( "setDeferredScreenEdges", 			new com.elsarix.extension.systemgestures.functions.SetDeferredScreenEdgesFunction() );
		functionMap.put( "getDeferredScreenEdges", 			new com.elsarix.extension.systemgestures.functions.GetDeferredScreenEdgesFunction() );
		

		return functionMap;
	}

	
	
	public SystemGesturesController controller()
	{
		// The controller is built on first use, so every function call shares one instance until
		// dispose clears it.
		if (_controller == null)
		{
			_controller = new SystemGesturesController( this );
		}
		return _controller;
	}
	

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results that arrive before any function has created the controller are not forwarded.
		if (_controller != null)
		{
			_controller.onActivityResult(requestCode, resultCode, data);
		}
	}

	
	@Override
	public void onActivityStateChanged( AndroidActivityWrapper.ActivityState newState )   
	{
		// Lifecycle states are forwarded only once a controller exists; states not matched below
		// are ignored.
		if (_controller != null)
		{
			switch (newState) 
			{
				case DESTROYED:
					_controller.onDestroy();
					break;
					
				case PAUSED:
					_controller.onPause();
					break;
					
				case RESTARTED:
					_controller.onRestart();
					break;
					
				case RESUMED:
					_controller.onResume();
					break;
					
				case STARTED:
					_controller.onStart();
					break;
					
				case STOPPED:
					_controller.onStop();
					break;
				
				default:
					break;
			}
		}
	}
	
	
}
