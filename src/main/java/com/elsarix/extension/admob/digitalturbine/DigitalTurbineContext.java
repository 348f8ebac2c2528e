/*
 * Connects AIR to the Digital Turbine controller: getFunctions maps ActionScript names to function
 * objects, and four of them reach the SDK through controller(). The constructor subscribes this
 * context to the AIR activity wrapper. Each activity-result, state or configuration callback is
 * then passed on to every registered ActivityStateListener, the lazily created controller among
 * them. dispose reverses the wrapper subscription, drops all listeners and disposes the
 * controller.
 */
package com.elsarix.extension.admob.digitalturbine;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.admob.digitalturbine.controller.DigitalTurbineController;
import com.elsarix.extension.admob.digitalturbine.functions.ImplementationFunction;
import com.elsarix.extension.admob.digitalturbine.functions.IsSupportedFunction;
import com.elsarix.extension.admob.digitalturbine.functions.SetGDPRConsentFunction;
import com.elsarix.extension.admob.digitalturbine.functions.SetGDPRConsentStringFunction;
import com.elsarix.extension.admob.digitalturbine.functions.SetUSPrivacyStringFunction;
import com.elsarix.extension.admob.digitalturbine.functions.VersionFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Extension context registers custom functions, handles activity lifecycle callbacks
 * and dispatches events to ActionScript listeners.
 */
public class DigitalTurbineContext extends FREContext implements IActivityResultExtensionContext, ActivityResultCallback, StateChangeCallback
{
	public static final String TAG = "DigitalTurbineContext";
	
	
	/**
	 * Stays null until the first controller() call, which also adds it to _listeners; dispose sets
	 * it back to null.
	 */
	private DigitalTurbineController _controller = null;
	/**
	 * Receivers of forwarded activity callbacks, in registration order.
	 * registerActivityStateListener keeps each entry unique, so no listener is called twice per
	 * event.
	 */
	private ArrayList<ActivityStateListener> _listeners = new ArrayList<>();
	private AndroidActivityWrapper _aaw;
	
	
	public DigitalTurbineContext()
	{
		// Subscribing here means callbacks can arrive before controller() is ever called; with an
		// empty list they do nothing.
		_aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
		_aaw.addActivityResultListener( this );
		_aaw.addActivityStateChangeListner( this );
	}
	
		
	@Override
	public void dispose()
	{
		if (_listeners != null)
		{
			_listeners.clear();
			_listeners = null;
		}
		// Unregisters from the wrapper the constructor registered with; clearing _aaw makes a second
		// dispose a no-op.
		if (_aaw != null)
		{
			_aaw.removeActivityResultListener( this );
			_aaw.removeActivityStateChangeListner( this );
			_aaw = null;
		}
		
		// The controller is disposed only after it has been dropped from the listener list and the
		// wrapper subscription has been removed.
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
		// Keys are the names ActionScript calls. A fresh HashMap of new function objects is built
		// on each call.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put( "isSupported", new IsSupportedFunction() );
		functionMap.put( "version", new VersionFunction() );
		functionMap.put( "implementation", new ImplementationFunction() );
		functionMap.put( "setGDPRConsent", new SetGDPRConsentFunction() );
		functionMap.put( "setGDPRConsentString", new SetGDPRConsentStringFunction() );
		functionMap.put( "setUSPrivacyString", new SetUSPrivacyStringFunction() );
		return functionMap;
	}

	
	/**
	 * Returns the controller instance, creating it if necessary
	 * @return 
	 */
	public DigitalTurbineController controller()
	{
		// The controller is registered as a listener when it is created, so it only receives
		// activity callbacks that arrive after the first controller() call.
		if (_controller == null)
		{
			_controller = new DigitalTurbineController( this );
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
			// Each state maps to one listener method; a state that matches no case is ignored.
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
			// Any exception from the asynchronous dispatch is caught and dropped without logging,
			// so callers never see a dispatch failure.
			this.dispatchStatusEventAsync( type, data );
		}
		catch (Exception e)
		{
			
		}
	}
	 
	
	/**
	 * Start an activity and expect to get information back
	 */
	public void startActivityForResult(Intent intent, int requestCode)
	{
		try
		{
			// The request code is passed on unchanged, so a listener can recognise it when the
			// result is forwarded through onActivityResult.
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
		try
		{
			// The contains check makes registration idempotent: registering the same listener a
			// second time leaves the list unchanged.
			if ( !_listeners.contains(listener) )
				_listeners.add(listener);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	
	@Override
	public void unregisterActivityStateListener(ActivityStateListener listener) 
	{
		try
		{
			if ( _listeners.contains(listener) )
				_listeners.remove(listener);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	
}
