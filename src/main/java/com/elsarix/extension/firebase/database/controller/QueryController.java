/*
 * Attaches Firebase listeners to one query and turns each callback into an event whose JSON
 * payload starts with the query's identifier. At most one value listener and one child listener
 * are held at a time: the add methods refuse a second one, and the remove methods report whether
 * there was one to remove. once adds a single-value listener that is not kept, and dispose removes
 * the two held listeners.
 */
package com.elsarix.extension.firebase.database.controller;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.events.DatabaseEvent;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * A query that ActionScript holds: its one value listener and one child listener, whose events
 * carry the query's identifier.
 */
public class QueryController
{
	protected final IExtensionContext _extContext;
	protected final String _identifier;
	private final Query _query;
	/**
	 * Null when no value listener is attached; it holds the instance the library returned so
	 * removeEventListener can find it.
	 */
	private ValueEventListener _valueListener;
	private ChildEventListener _childListener;


	public QueryController( IExtensionContext extContext, String identifier, Query query )
	{
		_extContext = extContext;
		_identifier = identifier;
		_query = query;
	}


	public Query getQuery()
	{
		return _query;
	}


	/**
	 * keysAndValues alternates key and value, and DatabaseEvent.format converts any snapshots and
	 * errors among the values.
	 */
	private void dispatch( String type, Object... keysAndValues )
	{
		_extContext.dispatchEvent( type, DatabaseEvent.format( _identifier, keysAndValues ) );
	}


	/** The data once, with DatabaseEvent.ONCE. */
	public boolean once()
	{
		// This listener is not stored, so neither removeValueEventListener nor dispose can detach
		// it.
		_query.addListenerForSingleValueEvent( new ValueEventListener()
		{
			@Override
			public void onDataChange( DataSnapshot snapshot )
			{
				dispatch( DatabaseEvent.ONCE, "snapshot", snapshot );
			}

			@Override
			public void onCancelled( DatabaseError error )
			{
				dispatch( DatabaseEvent.LISTENER_CANCELLED, "error", error );
			}
		} );
		return true;
	}


	public boolean addValueEventListener()
	{
		if (_valueListener != null)
		{
			// Returns false when a value listener is already attached, leaving that one in place.
			return false;
		}
		_valueListener = _query.addValueEventListener( new ValueEventListener()
		{
			@Override
			public void onDataChange( DataSnapshot snapshot )
			{
				dispatch( DatabaseEvent.VALUE_CHANGED, "snapshot", snapshot );
			}

			@Override
			public void onCancelled( DatabaseError error )
			{
				dispatch( DatabaseEvent.LISTENER_CANCELLED, "error", error );
			}
		} );
		return true;
	}


	public boolean removeValueEventListener()
	{
		if (_valueListener == null)
		{
			return false;
		}
		_query.removeEventListener( _valueListener );
		// Cleared so addValueEventListener can attach again.
		_valueListener = null;
		return true;
	}


	public boolean addChildEventListener()
	{
		if (_childListener != null)
		{
			return false;
		}
		_childListener = _query.addChildEventListener( new ChildEventListener()
		{
			@Override
			public void onChildAdded( DataSnapshot snapshot, String previousChildName )
			{
				// previousChildKey is the key of the preceding sibling in the query's order, or
				// null for the first child.
				dispatch( DatabaseEvent.CHILD_ADDED, "snapshot", snapshot, "previousChildKey", previousChildName );
			}

			@Override
			public void onChildChanged( DataSnapshot snapshot, String previousChildName )
			{
				dispatch( DatabaseEvent.CHILD_CHANGED, "snapshot", snapshot, "previousChildKey", previousChildName );
			}

			@Override
			public void onChildRemoved( DataSnapshot snapshot )
			{
				// A removal carries no previous key.
				dispatch( DatabaseEvent.CHILD_REMOVED, "snapshot", snapshot );
			}

			@Override
			public void onChildMoved( DataSnapshot snapshot, String previousChildName )
			{
				dispatch( DatabaseEvent.CHILD_MOVED, "snapshot", snapshot, "previousChildKey", previousChildName );
			}

			@Override
			public void onCancelled( DatabaseError error )
			{
				dispatch( DatabaseEvent.LISTENER_CANCELLED, "error", error );
			}
		} );
		return true;
	}


	public boolean removeChildEventListener()
	{
		if (_childListener == null)
		{
			return false;
		}
		_query.removeEventListener( _childListener );
		_childListener = null;
		return true;
	}


	public void dispose()
	{
		// Both removes return false instead of failing when nothing is attached, so dispose works
		// with any mix of listeners and can be repeated.
		removeValueEventListener();
		removeChildEventListener();
	}
}
