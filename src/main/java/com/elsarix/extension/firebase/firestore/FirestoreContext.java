/*
 * Serves as the native side of the Firestore extension. It exposes the named function table that
 * ActionScript calls and owns a lazily created FirestoreController. It also relays Android
 * activity results, lifecycle states and configuration changes to that controller. Registration
 * with the AIR activity wrapper happens in the constructor and is undone in dispose, so callbacks
 * reach this context only between those two calls. Each forwarder checks for a null controller, so
 * callbacks that arrive before controller() is first called are dropped.
 */
package com.elsarix.extension.firebase.firestore;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.firestore.controller.FirestoreController;
import com.elsarix.extension.firebase.firestore.functions.CollectionFunction;
import com.elsarix.extension.firebase.firestore.functions.DisableNetworkFunction;
import com.elsarix.extension.firebase.firestore.functions.EnableNetworkFunction;
import com.elsarix.extension.firebase.firestore.functions.GetFirestoreSettingsFunction;
import com.elsarix.extension.firebase.firestore.functions.ImplementationFunction;
import com.elsarix.extension.firebase.firestore.functions.IsSupportedFunction;
import com.elsarix.extension.firebase.firestore.functions.SetFirestoreSettingsFunction;
import com.elsarix.extension.firebase.firestore.functions.SetLoggingEnabledFunction;
import com.elsarix.extension.firebase.firestore.functions.VersionFunction;
import com.elsarix.extension.firebase.firestore.functions.collection.AddFunction;
import com.elsarix.extension.firebase.firestore.functions.collection.DisposeFunction;
import com.elsarix.extension.firebase.firestore.functions.collection.DocumentFunction;
import com.elsarix.extension.firebase.firestore.functions.collection.GetIdFunction;
import com.elsarix.extension.firebase.firestore.functions.collection.GetParentFunction;
import com.elsarix.extension.firebase.firestore.functions.collection.GetPathFunction;
import com.elsarix.extension.firebase.firestore.functions.collection.QueryFunction;
import com.elsarix.extension.firebase.firestore.functions.document.DeleteFunction;
import com.elsarix.extension.firebase.firestore.functions.document.GetFunction;
import com.elsarix.extension.firebase.firestore.functions.document.SetFunction;
import com.elsarix.extension.firebase.firestore.functions.document.UpdateFunction;
import com.elsarix.extension.firebase.firestore.functions.query.AddEventListenerFunction;
import com.elsarix.extension.firebase.firestore.functions.query.RemoveEventListenerFunction;
import com.elsarix.extension.firebase.firestore.functions.transaction.AbortFunction;
import com.elsarix.extension.firebase.firestore.functions.transaction.FinishFunction;
import com.elsarix.extension.firebase.firestore.functions.transaction.GetDocumentFunction;
import com.elsarix.extension.firebase.firestore.functions.transaction.RunTransactionFunction;
import com.elsarix.extension.firebase.firestore.functions.transaction.SetDocumentFunction;
import com.elsarix.extension.firebase.firestore.functions.writebatch.BatchFunction;
import com.elsarix.extension.firebase.firestore.functions.writebatch.CommitFunction;
import com.elsarix.extension.firebase.firestore.functions.writebatch.DeleteDocumentFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The Firestore Context is responsible for managing the extension context.
 * 
 * We collect all the functions together to export and allocate the controller
 * responsible for managing the Firestore API
 */
public class FirestoreContext
extends FREContext
implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{
	
	/**
	 * Registers for activity results and state changes at construction, before any extension
	 * function has run. That is why every forwarder below has to allow for the controller not
	 * existing yet.
	 */
	public FirestoreContext()
	{
		// Fetches the AIR runtime's wrapper around the host Android activity, which is the source
		// of every callback this context receives.
		_aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
		_aaw.addActivityResultListener( this );
		_aaw.addActivityStateChangeListner( this );
	}
	
	
	@Override
	public void dispose()
	{
		// The null check and the reset of _aaw make a second dispose call do nothing, instead of
		// unregistering from the wrapper twice.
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
        // A fresh map and fresh function objects are built on every call. The keys are the names
        // the ActionScript wrapper calls, so renaming a key breaks the matching ActionScript call.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        
        functions.put( "isSupported",					new IsSupportedFunction() );
        functions.put( "version",						new VersionFunction() );
        functions.put( "implementation",				new ImplementationFunction() );
        functions.put( "disableNetwork",				new DisableNetworkFunction() );
        functions.put( "enableNetwork",					new EnableNetworkFunction() );
        functions.put( "setLoggingEnabled",				new SetLoggingEnabledFunction() );
        functions.put( "getFirestoreSettings",			new GetFirestoreSettingsFunction() );
        functions.put( "setFirestoreSettings",			new SetFirestoreSettingsFunction() );
        
        // Prefixes such as collection_, query_, document_, transaction_ and writebatch_ group the
        // functions by the ActionScript object they act on.
        functions.put( "collection",					new CollectionFunction() );
        functions.put( "collection_dispose", 			new DisposeFunction() );
        functions.put( "collection_getId", 				new GetIdFunction() );
        functions.put( "collection_getPath", 			new GetPathFunction() );
        functions.put( "collection_getParent",			new GetParentFunction() );
        functions.put( "collection_add", 				new AddFunction() );
        functions.put( "collection_document", 			new DocumentFunction() );
        functions.put( "collection_query", 				new QueryFunction() );
        
        // Fully qualified class names are needed wherever several packages define a class with the
        // same simple name, such as QueryFunction, DocumentFunction, UpdateFunction,
        // DisposeFunction and SetDocumentFunction.
        functions.put( "query_query",					new com.elsarix.extension.firebase.firestore.functions.query.QueryFunction() );
        functions.put( "query_addEventListener", 		new AddEventListenerFunction() );
        functions.put( "query_removeEventListener", 	new RemoveEventListenerFunction() );
         
        functions.put( "document", 						new com.elsarix.extension.firebase.firestore.functions.DocumentFunction() );
        functions.put( "document_dispose", 				new com.elsarix.extension.firebase.firestore.functions.document.DisposeFunction() );
        functions.put( "document_getId", 				new com.elsarix.extension.firebase.firestore.functions.document.GetIdFunction() );
        functions.put( "document_getPath", 				new com.elsarix.extension.firebase.firestore.functions.document.GetPathFunction() );
        functions.put( "document_getParent",			new com.elsarix.extension.firebase.firestore.functions.document.GetParentFunction() );
        functions.put( "document_collection",			new com.elsarix.extension.firebase.firestore.functions.document.CollectionFunction() );
        
        functions.put( "document_delete",				new DeleteFunction() );
        functions.put( "document_get",					new GetFunction() );
        functions.put( "document_set",					new SetFunction() );
        functions.put( "document_update",				new UpdateFunction() );
         
        functions.put( "document_addEventListener",		new com.elsarix.extension.firebase.firestore.functions.document.AddEventListenerFunction() );
        functions.put( "document_removeEventListener",	new com.elsarix.extension.firebase.firestore.functions.document.RemoveEventListenerFunction() );
        
        functions.put( "transaction_runTransaction",	new RunTransactionFunction() );
        functions.put( "transaction_abort", 			new AbortFunction() );
        functions.put( "transaction_finish", 			new FinishFunction() );
        functions.put( "transaction_deleteDocument", 	new com.elsarix.extension.firebase.firestore.functions.transaction.DeleteFunction() );
        functions.put( "transaction_getDocument", 		new GetDocumentFunction() );
        functions.put( "transaction_setDocument",		new SetDocumentFunction() );
        functions.put( "transaction_update", 			new com.elsarix.extension.firebase.firestore.functions.transaction.UpdateFunction() );
        
        functions.put( "writebatch_batch", 				new BatchFunction() );
        functions.put( "writebatch_commit", 			new CommitFunction() );
        functions.put( "writebatch_update",				new com.elsarix.extension.firebase.firestore.functions.writebatch.UpdateFunction() );
        functions.put( "writebatch_setDocument",		new com.elsarix.extension.firebase.firestore.functions.writebatch.SetDocumentFunction() );
        functions.put( "writebatch_deleteDocument",		new DeleteDocumentFunction() );
        
        return functions;
    }
	/**
	 * Return the controller for the active Firestore context
	 */
	public FirestoreController controller()
	{
		// Created on first use and reused afterwards; the controller receives this context in its
		// constructor.
		if (_controller == null)
			_controller = new FirestoreController( this );
		return _controller;
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
        if ( _controller != null )
            _controller.onActivityResult( requestCode, resultCode, data );
	}


	@Override
	public void onActivityStateChanged( AndroidActivityWrapper.ActivityState state )
	{
		if (_controller != null)
		{
			// STARTED, STOPPED, PAUSED, RESTARTED, DESTROYED and RESUMED each reach the controller
			// callback of the same name, and any other state is ignored. Nothing here unregisters
			// from the wrapper on DESTROYED, which happens only in dispose.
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
		// Configuration changes such as a rotation are passed on only once the controller exists.
		if ( _controller != null )
			_controller.onConfigurationChanged( newConfig );
    }


	@Override
	public void dispatchEvent( String type, String event )
	{
		// Any exception from the asynchronous status dispatch is swallowed. A failed dispatch is
		// therefore lost without notice and never propagates to the controller or function that
		// raised the event.
		try
		{
			super.dispatchStatusEventAsync( type, event );
		}
		catch (Exception e) {}
	}

	
	////////////////////////////////////////////////////////////
	//  PUBLIC VARS
	//
	
	public boolean enabled			= true;
	
	
	
	////////////////////////////////////////////////////////////
	//  INTERNALS
	//
	
	private FirestoreController 		_controller				= null;
	/**
	 * Kept so that dispose can unregister from the same wrapper instance the constructor
	 * registered with. It is set to null once that has happened.
	 */
	private AndroidActivityWrapper		_aaw					= null;
	
}
