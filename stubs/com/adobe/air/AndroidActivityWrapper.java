/*
 * Stand-in for the Adobe AIR runtime (com.adobe.air), which no registry serves: holds the host
 * activity and passes its lifecycle, configuration changes and activity results to the listeners.
 * The host installs one for its activity and calls the dispatch methods as the activity's
 * callbacks run.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper
{
	public enum ActivityState
	{
		STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
	}


	private static AndroidActivityWrapper _instance = new AndroidActivityWrapper();

	private Activity _activity;
	private final List<ActivityResultCallback> _resultListeners = new ArrayList<>();
	private final List<StateChangeCallback> _stateListeners = new ArrayList<>();


	public static AndroidActivityWrapper GetAndroidActivityWrapper()
	{
		return _instance;
	}


	public Activity getActivity()
	{
		return _activity;
	}

	/** A new runtime's wrapper, for the host's activity, with no listeners yet. */
	public static void install( Activity activity )
	{
		_instance = new AndroidActivityWrapper();
		_instance._activity = activity;
	}


	public void addActivityResultListener( ActivityResultCallback listener )
	{
		if (!_resultListeners.contains( listener )) _resultListeners.add( listener );
	}

	public void removeActivityResultListener( ActivityResultCallback listener )
	{
		_resultListeners.remove( listener );
	}

	public void addActivityStateChangeListner( StateChangeCallback listener )
	{
		if (!_stateListeners.contains( listener )) _stateListeners.add( listener );
	}

	public void removeActivityStateChangeListner( StateChangeCallback listener )
	{
		_stateListeners.remove( listener );
	}


	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		for (ActivityResultCallback l : new ArrayList<>( _resultListeners )) l.onActivityResult( requestCode, resultCode, data );
	}

	public void onActivityStateChanged( ActivityState state )
	{
		for (StateChangeCallback l : new ArrayList<>( _stateListeners )) l.onActivityStateChanged( state );
	}

	public void onConfigurationChanged( Configuration newConfig )
	{
		for (StateChangeCallback l : new ArrayList<>( _stateListeners )) l.onConfigurationChanged( newConfig );
	}
}
