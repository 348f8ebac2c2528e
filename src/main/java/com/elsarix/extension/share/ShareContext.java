/*
 * Binds the Share extension to the AIR activity. The constructor registers this context with the
 * AndroidActivityWrapper for activity results and state changes. Each callback is fanned out to
 * the ActivityStateListeners in _listeners, which include the ShareController once
 * shareController() has created it. dispose undoes the registration, clears the listeners and
 * releases the controller.
 */
package com.elsarix.extension.share;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.share.controller.ShareController;
import com.elsarix.extension.share.functions.ShareMultipleFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Extension context registers custom functions, handles activity lifecycle callbacks
 * and dispatches events to ActionScript listeners.
 */
public class ShareContext extends FREContext implements IActivityResultExtensionContext, ActivityResultCallback, StateChangeCallback
{
	public static final String TAG = "ShareContext";

	public boolean enabled = true;
	
	
	private ShareController _controller = null;
	/**
	 * Kept free of duplicates by registerActivityStateListener, and callbacks reach listeners in
	 * registration order.
	 */
	private ArrayList<ActivityStateListener> _listeners = new ArrayList<>();
	/**
	 * Held so dispose can unregister from the same wrapper; it is null after dispose.
	 */
	private AndroidActivityWrapper _aaw;
	
	
	public ShareContext()
	{
		// Registering in the constructor means callbacks can arrive before any controller exists,
		// and they then reach an empty list.
		_aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
		_aaw.addActivityResultListener( this );
		_aaw.addActivityStateChangeListner( this );
	}
	
		
	@Override
	public void dispose()
	{
		// Clearing the list detaches the controller from activity callbacks before it is disposed
		// below.
		_listeners.clear();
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
	
	
	/**
	 * Initialize all the functions
	 */
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put( "shareMultiple", new ShareMultipleFunction() );
		return functionMap;
	}

	
	/**
	 * Returns the controller instance, creating it if necessary
	 */
	public ShareController shareController()
	{
		if (_controller == null)
		{
			_controller = new ShareController( this );
			// Registered only when created, so the controller is in the list once.
			this.registerActivityStateListener( _controller );
		}
		return _controller;
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///
	///	ActivityState Callbacks
	///
	///////////////////////////////////////////////////////////////////////////////////////////

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Every listener sees every result, so each one must filter on requestCode itself.
		for (ActivityStateListener al : _listeners)
		{
			al.onActivityResult( requestCode, resultCode, data );
		}	
	}
	

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) 
	{
		for (ActivityStateListener al : _listeners)
		{
			// A state with no case here leads to no call.
			switch (state)
			{
				case STARTED:	{ al.onStart();				}	break;
				case STOPPED:	{ al.onStop();				}	break;
				case PAUSED:	{ al.onPause();				}	break;
				case RESUMED:	{ al.onResume();			}	break;
				case RESTARTED:	{ al.onRestart();			}	break;
				case DESTROYED:	{ al.onDestroy();			}	break;
			}	
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		for (ActivityStateListener al : _listeners)
		{
			al.onConfigurationChanged( newConfig );
		}	
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///
	///	IExtensionContext Interface
	///
	///////////////////////////////////////////////////////////////////////////////////////////

	
	/* 
	 * Dispatches a status event to ActionScript
	 */
	@Override
	public void dispatchEvent(String type, String data)
	{
		try
		{
			// Exceptions from dispatching are swallowed, so a failed event never propagates to the
			// caller.
			this.dispatchStatusEventAsync( type, data );
		}
		catch (Exception e)
		{
			
		}
	}
	 
	
	/**
	 * Start an activity and expect to get information back
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		try
		{
			// getActivity comes from FREContext. A failure to start is only printed, so
			// onActivityResult is not reached for that requestCode.
			getActivity().startActivityForResult( intent, requestCode );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void registerActivityStateListener(ActivityStateListener listener) 
	{
		// contains uses equals, so registering the same listener twice keeps a single entry.
		if ( !_listeners.contains(listener) )
			_listeners.add(listener);
	}

	
	@Override
	public void unregisterActivityStateListener(ActivityStateListener listener) 
	{
		// Removing a listener that was never registered does nothing.
		_listeners.remove(listener);
	}
	
	
}
