package com.elsarix.extension.admob.digitalturbine;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.activities.DispatchActivity;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.core.utils.IActivityResultHandler;
import com.elsarix.extension.admob.digitalturbine.controller.DigitalTurbineController;
import com.elsarix.extension.admob.digitalturbine.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Unity plugin provides static access to extension functionality and entry point for activity results.
 */
public class DigitalTurbineUnityPlugin implements IActivityResultExtensionContext, IActivityResultHandler
{
	private static final String TAG												= DigitalTurbineUnityPlugin.class.getSimpleName();
	
	
	private DigitalTurbineController _controller = null;
	private ArrayList<ActivityStateListener> _listeners = new ArrayList<>();
		
	
	/**
	 * Singleton instance
	 */
	private static DigitalTurbineUnityPlugin _instance;
	/**
	 * Creating the instance also publishes it as the global extension context, so code using
	 * DigitalTurbine.context reaches the Unity plugin.
	 */
	public static DigitalTurbineUnityPlugin instance()
	{
		if (_instance == null)
		{
			_instance = new DigitalTurbineUnityPlugin();
			DigitalTurbine.context = _instance;
		}
		return _instance;
	}
	
	
	///////////////////////////////////////////////////////////////
	/// CONSTRUCTOR
	///////////////////////////////////////////////////////////////
	
	
	public DigitalTurbineUnityPlugin()
	{
		// Creating the controller eagerly registers it as a listener before any activity result
		// can arrive.
		controller();
	}
	
	
	/**
	 * Returns the controller instance, creating it if necessary
	 * @return
	 */
	private DigitalTurbineController controller()
	{
		if (_controller == null)
		{
			_controller = new DigitalTurbineController( this );
			this.registerActivityStateListener( _controller );
		}
		return _controller;
	}
	
	
	/**
	 * Checks if the ANE is supported on the current platform.
	 * @return A boolean indicating whether the ANE is supported.
	 */
	public static boolean isSupported( )
	{
		Logger.d( TAG, "isSupported()" );
		
		// Goes through instance() so a static call works even before the plugin was created.
		return instance().controller().isSupported();
	}

	
	
	/**
	 * Provides the name of the implementation.
	 * @return The name of the ANE implementation.
	 */
	public String implementation()
	{
		Logger.d( TAG, "implementation()" );
		
		return DigitalTurbine.IMPLEMENTATION;
	}

	
	
	/**
	 * Gets the version of the ANE.
	 * @return The version of the ANE.
	 */
	public String version()
	{
		Logger.d( TAG, "version()" );
		
		return DigitalTurbine.VERSION;
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///
	///	IExtensionContext Interface
	///
	///////////////////////////////////////////////////////////////////////////////////////////
	
	
	/*
	 * Sends an event to Unity as a JSON message
	 */
	@Override
	public void dispatchEvent( String type, String data )
	{
		try 
		{
			JSONObject event = new JSONObject();
			// Null type or data becomes an empty string, so the JSON message always has both keys.
			event.put("code", type == null ? "" : type );
			event.put("data", data == null ? "" : data );
			// The first argument must match the Unity GameObject name and "Dispatch" its receiving
			// method, or the message is dropped.
			UnityPlayer.UnitySendMessage(DigitalTurbine.ID, "Dispatch", event.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns the current activity context
	 * @return 
	 */
	@Override
	public Activity getActivity()
	{
		return UnityPlayer.currentActivity;
	}
	 
	
	/**
	 * Start an activity and expect to get information back
	 */
	@Override
	public void startActivityForResult(Intent intent, int code)
	{
		try
		{
			// DispatchActivity returns results to this static handler, so a later request from
			// another plugin replaces it.
			DispatchActivity.resultHandler = this;
			Intent intent2 = new Intent( getActivity(), DispatchActivity.class );
			intent2.putExtra( Intent.EXTRA_INTENT, intent );
			// The original request code travels as an extra so the result can be matched back to
			// the caller.
			intent2.putExtra( "extraRequestCode", code );

			getActivity().startActivity( intent2 );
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
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///
	///	IActivityResultHandler Interface
	///
	///////////////////////////////////////////////////////////////////////////////////////////
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		try
		{
			for (ActivityStateListener l : _listeners )
			{
				l.onActivityResult( requestCode, resultCode, data );
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	
}
