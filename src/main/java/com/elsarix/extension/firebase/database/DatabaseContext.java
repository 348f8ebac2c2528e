/*
 * Acts as the AIR extension context for the realtime database. It exposes the native functions by
 * name and owns one DatabaseController, created lazily. It relays Android activity results,
 * lifecycle states and configuration changes to that controller. It registers with the AIR
 * activity wrapper when constructed and unregisters on dispose. Events go back to ActionScript
 * through dispatchEvent as asynchronous status events, and activity callbacks that arrive before
 * controller() is first called are dropped.
 */
package com.elsarix.extension.firebase.database;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.controller.DatabaseController;

import java.util.HashMap;
import java.util.Map;

/**
 * The Database Context is responsible for managing the extension context.
 * 
 * We collect all the functions together to export and allocate the controller
 * responsible for managing the Realtime Database API
 */
public class DatabaseContext
extends FREContext
implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{
	
	public DatabaseContext()
	{
		// Registration happens at construction, so callbacks can arrive before any function has
		// run; they are ignored until a controller exists.
		_aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
		_aaw.addActivityResultListener( this );
		_aaw.addActivityStateChangeListner( this );
	}
	
	
	@Override
	public void dispose()
	{
		// The wrapper is cleared after unregistering, so a second dispose does nothing.
		if ( _aaw != null )
		{
			_aaw.removeActivityResultListener( this );
			_aaw.removeActivityStateChangeListner( this );
			_aaw = null;
		}
	}	
	
	
	/**
	 * Return the collection of all functions for this extension. 
	 * The string key is how the function is named in the ActionScript
	 * wrapper for the library.
	 * 
	 * @return Map<String, FREFunction> 
	 */
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
        // Builds a new map on each call. The keys must match the names the ActionScript side
        // calls, and a repeated key would replace the function stored earlier.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        // Database-wide calls: getting references by path or URL, the SDK version, connection
        // switching and purging writes.
        functions.put( "getReference",                        new com.elsarix.extension.firebase.database.functions.GetReferenceFunction() );
        functions.put( "getReferenceFromUrl",                 new com.elsarix.extension.firebase.database.functions.GetReferenceFromUrlFunction() );
        functions.put( "getSdkVersion",                       new com.elsarix.extension.firebase.database.functions.GetSdkVersionFunction() );
        functions.put( "goOffline",                           new com.elsarix.extension.firebase.database.functions.GoOfflineFunction() );
        functions.put( "goOnline",                            new com.elsarix.extension.firebase.database.functions.GoOnlineFunction() );
        functions.put( "purgeOutstandingWrites",              new com.elsarix.extension.firebase.database.functions.PurgeOutstandingWritesFunction() );
        // The databasereference_ group maps one function for each operation on a reference, with
        // runTransaction and resultForTransaction registered side by side.
        functions.put( "databasereference_child",             new com.elsarix.extension.firebase.database.functions.databasereference.ChildFunction() );
        functions.put( "databasereference_dispose",           new com.elsarix.extension.firebase.database.functions.databasereference.DisposeFunction() );
        functions.put( "databasereference_getKey",            new com.elsarix.extension.firebase.database.functions.databasereference.GetKeyFunction() );
        functions.put( "databasereference_getParent",         new com.elsarix.extension.firebase.database.functions.databasereference.GetParentFunction() );
        functions.put( "databasereference_getRoot",           new com.elsarix.extension.firebase.database.functions.databasereference.GetRootFunction() );
        functions.put( "databasereference_keepSynced",        new com.elsarix.extension.firebase.database.functions.databasereference.KeepSyncedFunction() );
        functions.put( "databasereference_once",              new com.elsarix.extension.firebase.database.functions.databasereference.OnceFunction() );
        functions.put( "databasereference_push",              new com.elsarix.extension.firebase.database.functions.databasereference.PushFunction() );
        functions.put( "databasereference_removeValue",       new com.elsarix.extension.firebase.database.functions.databasereference.RemoveValueFunction() );
        functions.put( "databasereference_resultForTransaction", new com.elsarix.extension.firebase.database.functions.databasereference.ResultForTransactionFunction() );
        functions.put( "databasereference_runTransaction",    new com.elsarix.extension.firebase.database.functions.databasereference.RunTransactionFunction() );
        functions.put( "databasereference_setValue",          new com.elsarix.extension.firebase.database.functions.databasereference.SetValueFunction() );
        functions.put( "databasereference_updateChildren",    new com.elsarix.extension.firebase.database.functions.databasereference.UpdateChildrenFunction() );
        // Each group shares a key prefix on the ActionScript side and a package on this side, so a
        // new function needs both the matching prefix and package.
        functions.put( "disconnect_cancel",                   new com.elsarix.extension.firebase.database.functions.databasereference.disconnect.CancelFunction() );
        functions.put( "disconnect_removeValue",              new com.elsarix.extension.firebase.database.functions.databasereference.disconnect.RemoveValueFunction() );
        functions.put( "disconnect_setValue",                 new com.elsarix.extension.firebase.database.functions.databasereference.disconnect.SetValueFunction() );
        functions.put( "disconnect_updateChildren",           new com.elsarix.extension.firebase.database.functions.databasereference.disconnect.UpdateChildrenFunction() );
        // The query_ group includes paired add and remove functions for child listeners and for
        // value listeners.
        functions.put( "query_addChildListener",              new com.elsarix.extension.firebase.database.functions.databasereference.query.AddChildListenerFunction() );
        functions.put( "query_addValueListener",              new com.elsarix.extension.firebase.database.functions.databasereference.query.AddValueListenerFunction() );
        functions.put( "query_endAt",                         new com.elsarix.extension.firebase.database.functions.databasereference.query.EndAtFunction() );
        functions.put( "query_equalTo",                       new com.elsarix.extension.firebase.database.functions.databasereference.query.EqualToFunction() );
        functions.put( "query_limitToFirst",                  new com.elsarix.extension.firebase.database.functions.databasereference.query.LimitToFirstFunction() );
        functions.put( "query_limitToLast",                   new com.elsarix.extension.firebase.database.functions.databasereference.query.LimitToLastFunction() );
        functions.put( "query_orderByChild",                  new com.elsarix.extension.firebase.database.functions.databasereference.query.OrderByChildFunction() );
        functions.put( "query_orderByKey",                    new com.elsarix.extension.firebase.database.functions.databasereference.query.OrderByKeyFunction() );
        functions.put( "query_orderByPriority",               new com.elsarix.extension.firebase.database.functions.databasereference.query.OrderByPriorityFunction() );
        functions.put( "query_orderByValue",                  new com.elsarix.extension.firebase.database.functions.databasereference.query.OrderByValueFunction() );
        functions.put( "query_removeChildListener",           new com.elsarix.extension.firebase.database.functions.databasereference.query.RemoveChildListenerFunction() );
        functions.put( "query_removeValueListener",           new com.elsarix.extension.firebase.database.functions.databasereference.query.RemoveValueListenerFunction() );
        functions.put( "query_startAt",                       new com.elsarix.extension.firebase.database.functions.databasereference.query.StartAtFunction() );

        return functions;
    }
	/**
	 * Return the controller for the active Database context
	 */
	public DatabaseController controller()
	{
		// Created on first use with this context, then the same instance is returned on every
		// later call.
		if (_controller == null)
			_controller = new DatabaseController( this );
		return _controller;
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
        // Results that arrive before the controller exists are dropped, not queued.
        if ( _controller != null )
            _controller.onActivityResult( requestCode, resultCode, data );
	}


	@Override
	public void onActivityStateChanged( AndroidActivityWrapper.ActivityState state )
	{
		if (_controller != null)
		{
			// Each wrapper state calls the controller's matching lifecycle method, and a state
			// with no case here is ignored.
			switch (state)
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
			}
		}
	}

	// device configuration changed
	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		// Like the other callbacks, a configuration change before the controller exists is not
		// passed on.
		if ( _controller != null )
			_controller.onConfigurationChanged( newConfig );
    }


	@Override
	public void dispatchEvent( String type, String event )
	{
		try
		{
			// Sends the event asynchronously, and any exception is swallowed, so a failed dispatch
			// fails silently.
			super.dispatchStatusEventAsync( type, event );
		}
		catch (Exception e) {}
	}

	
	////////////////////////////////////////////////////////////
	//  INTERNALS
	//
	
	private DatabaseController 		_controller				= null;
	/**
	 * Kept so that dispose can unregister the same listeners it registered; it is null after
	 * dispose.
	 */
	private AndroidActivityWrapper		_aaw					= null;
	
}
