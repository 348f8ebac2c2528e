/*
 * Hands ActionScript string identifiers for database references and queries, each backed by a
 * controller that owns that item's listeners and writes. getReference and getReferenceFromUrl
 * resolve a reference on the default FirebaseDatabase instance and store it, while storeQuery
 * stores a query built elsewhere; later calls look the controller up by its identifier. One
 * counter numbers both maps, so an identifier names at most one entry across them, which lets
 * disposeByIdentifier try references first and then queries. The connection calls pass straight to
 * the default instance.
 */
package com.elsarix.extension.firebase.database.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.utils.Logger;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the references and queries that ActionScript holds, each under an identifier unique
 * across both, and the database's connection.
 */
public class DatabaseController extends ActivityStateListener
{
	public static final String TAG = DatabaseController.class.getSimpleName();


	private IExtensionContext _extContext;
	private final Map<String, DatabaseReferenceController> _references = new HashMap<>();
	private final Map<String, QueryController> _queries = new HashMap<>();
	/**
	 * Starts at 1 and only grows, so the first stored item is "1" and the next "2", whether
	 * reference or query; disposing an item does not give its number back.
	 */
	private int _nextIdentifier = 1;


	public DatabaseController( IExtensionContext extContext )
	{
		_extContext = extContext;
	}


	private FirebaseDatabase database()
	{
		return FirebaseDatabase.getInstance();
	}


	public String getReference( String path )
	{
		// A null path selects the database root instead of passing null on.
		return storeReference( path == null ? database().getReference() : database().getReference( path ) );
	}


	public String getReferenceFromUrl( String url )
	{
		return storeReference( database().getReferenceFromUrl( url ) );
	}


	public String getSdkVersion()
	{
		return FirebaseDatabase.getSdkVersion();
	}


	public void goOnline()
	{
		database().goOnline();
	}


	public void goOffline()
	{
		database().goOffline();
	}


	public void purgeOutstandingWrites()
	{
		database().purgeOutstandingWrites();
	}


	//
	//	IDENTIFIERS
	//

	public String storeReference( DatabaseReference reference )
	{
		String identifier = String.valueOf( _nextIdentifier++ );
		_references.put( identifier, new DatabaseReferenceController( _extContext, identifier, reference ) );
		Logger.d( TAG, "storeReference( %s ): %s", reference, identifier );
		// The caller keeps this identifier to reach the reference later through
		// getReferenceByIdentifier and disposeByIdentifier.
		return identifier;
	}


	public String storeQuery( Query query )
	{
		String identifier = String.valueOf( _nextIdentifier++ );
		_queries.put( identifier, new QueryController( _extContext, identifier, query ) );
		return identifier;
	}


	public DatabaseReferenceController getReferenceByIdentifier( String identifier )
	{
		// Returns null for an unknown or already disposed identifier, and also when the identifier
		// belongs to a query.
		return _references.get( identifier );
	}


	public QueryController getQueryByIdentifier( String identifier )
	{
		return _queries.get( identifier );
	}


	/**
	 * Forgets the reference or query and removes its listeners.
	 */
	public void disposeByIdentifier( String identifier )
	{
		// A DatabaseReferenceController is a QueryController, so an entry from either map fits
		// this variable; an unknown identifier leaves both maps untouched and does nothing.
		QueryController controller = _references.remove( identifier );
		if (controller == null)
		{
			controller = _queries.remove( identifier );
		}
		if (controller != null)
		{
			controller.dispose();
		}
	}
}
