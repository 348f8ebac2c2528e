/*
 * Stand-in for the Firebase Realtime Database (the data, its listeners and the connection), which
 * no registry serves: part of a small working in-memory replacement (see FirebaseDatabase).
 * Values are null, Boolean, Long, Double, String or Map; each path may have a priority. Listener
 * and completion callbacks come on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Repo
{
	final String url;

	private Object _root;
	private Map<String, Object> _priorities = new HashMap<>();
	private final List<Registration> _registrations = new ArrayList<>();
	private final List<Map.Entry<String, Runnable>> _onDisconnect = new ArrayList<>();
	private final List<Runnable> _pendingCompletions = new ArrayList<>();
	private final List<Runnable> _cancelledCompletions = new ArrayList<>();
	private final Handler _main = new Handler( Looper.getMainLooper() );
	private boolean _online = true;
	private Object _serverRoot;
	private Map<String, Object> _serverPriorities;


	private static final class Registration
	{
		final Query query;
		final ValueEventListener valueListener;
		final ChildEventListener childListener;
		DataSnapshot last;

		Registration( Query query, ValueEventListener valueListener, ChildEventListener childListener )
		{
			this.query = query;
			this.valueListener = valueListener;
			this.childListener = childListener;
		}
	}


	Repo( String url )
	{
		this.url = url;
	}


	void post( Runnable r )
	{
		_main.post( r );
	}


	//
	//	VALUES
	//

	/** A value as stored: Integer and Float widen, lists become maps keyed "0", "1", ..., empty maps vanish. */
	static Object normalise( Object value )
	{
		if (value == null || value instanceof Boolean || value instanceof String || value instanceof Long || value instanceof Double) return value;
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
		if (value instanceof Float) return ((Float) value).doubleValue();
		Map<String, Object> map = new HashMap<>();
		if (value instanceof Map)
		{
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
			{
				Object child = normalise( e.getValue() );
				if (child != null) map.put( validKey( String.valueOf( e.getKey() ) ), child );
			}
		}
		else if (value instanceof List)
		{
			List<?> list = (List<?>) value;
			for (int i = 0; i < list.size(); i++)
			{
				Object child = normalise( list.get( i ) );
				if (child != null) map.put( String.valueOf( i ), child );
			}
		}
		else throw new DatabaseException( "Failed to parse node with class " + value.getClass() );
		return map.isEmpty() ? null : map;
	}


	static String validKey( String key )
	{
		// The pattern lets '/' through. Paths are split by join before they get here, but a map
		// key holding '/' passed to normalise is stored as one key, where Firebase throws this
		// error.
		if (key.isEmpty() || key.matches( ".*[.#$\\[\\]].*" )) throw new DatabaseException( "Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'" );
		return key;
	}


	static String join( String path, String child )
	{
		StringBuilder s = new StringBuilder( path );
		for (String segment : child.split( "/" ))
		{
			if (segment.isEmpty()) continue;
			validKey( segment );
			if (s.length() > 0) s.append( '/' );
			s.append( segment );
		}
		return s.toString();
	}


	static Object childOf( Object node, String path )
	{
		for (String segment : path.split( "/" ))
		{
			if (segment.isEmpty()) continue;
			if (!(node instanceof Map)) return null;
			node = ((Map<?, ?>) node).get( segment );
		}
		return node;
	}


	@SuppressWarnings( "unchecked" )
	private static Object copy( Object node )
	{
		if (!(node instanceof Map)) return node;
		Map<String, Object> map = new HashMap<>();
		for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) map.put( e.getKey(), copy( e.getValue() ) );
		return map;
	}


	synchronized Object get( String path )
	{
		return copy( childOf( _root, path ) );
	}


	synchronized Object priority( String path )
	{
		return _priorities.get( path );
	}


	/** Writes the value (null removes it) and, when asked, the priority at the path. */
	@SuppressWarnings( "unchecked" )
	synchronized void set( String path, Object value, Object priority, boolean setPriority )
	{
		Object node = normalise( value );
		for (String p : new ArrayList<>( _priorities.keySet() ))
		{
			if (p.equals( path ) ? setPriority || node == null : p.startsWith( path.isEmpty() ? "" : path + "/" )) _priorities.remove( p );
		}
		if (setPriority && priority != null && node != null) _priorities.put( path, priority );
		if (path.isEmpty())
		{
			_root = node;
			return;
		}
		String[] segments = path.split( "/" );
		if (!(_root instanceof Map)) _root = new HashMap<String, Object>();
		Map<String, Object> parent = (Map<String, Object>) _root;
		List<Map<String, Object>> chain = new ArrayList<>();
		chain.add( parent );
		for (int i = 0; i < segments.length - 1; i++)
		{
			Object next = parent.get( segments[i] );
			if (!(next instanceof Map))
			{
				next = new HashMap<String, Object>();
				parent.put( segments[i], next );
			}
			parent = (Map<String, Object>) next;
			chain.add( parent );
		}
		if (node == null) parent.remove( segments[ segments.length - 1 ] );
		else parent.put( segments[ segments.length - 1 ], node );
		for (int i = chain.size() - 1; i > 0; i--)
		{
			if (chain.get( i ).isEmpty()) chain.get( i - 1 ).remove( segments[ i - 1 ] );
		}
		if (((Map<?, ?>) _root).isEmpty()) _root = null;
	}


	/** Sets each child path of the update under the path; null removes. */
	synchronized void update( String path, Map<String, Object> update )
	{
		for (Map.Entry<String, Object> e : update.entrySet()) set( join( path, e.getKey() ), e.getValue(), null, false );
	}


	/** A canonical text of the node at the path and its priorities, to tell changes by. */
	synchronized String canonical( String path, Object node )
	{
		StringBuilder s = new StringBuilder();
		Object priority = _priorities.get( path );
		if (priority != null) s.append( '<' ).append( priority ).append( '>' );
		if (node instanceof Map)
		{
			s.append( '{' );
			for (Map.Entry<?, ?> e : new java.util.TreeMap<>( (Map<?, ?>) node ).entrySet())
			{
				s.append( e.getKey() ).append( ':' ).append( canonical( join( path, (String) e.getKey() ), e.getValue() ) ).append( ',' );
			}
			s.append( '}' );
		}
		else s.append( node instanceof String ? "\"" + node + "\"" : String.valueOf( node ) );
		return s.toString();
	}


	//
	//	WRITES AND LISTENERS
	//

	/** Runs the write, tells the listeners, then completes, at once online, on reconnect offline. */
	void write( Runnable write, DatabaseReference.CompletionListener listener, DatabaseReference ref )
	{
		synchronized (this)
		{
			write.run();
			if (listener != null)
			{
				if (_online) post( () -> listener.onComplete( null, ref ) );
				else
				{
					_pendingCompletions.add( () -> listener.onComplete( null, ref ) );
					_cancelledCompletions.add( () -> listener.onComplete( new DatabaseError( DatabaseError.WRITE_CANCELED, "The write was canceled by the user." ), ref ) );
				}
			}
		}
		changed();
	}


	void addListener( Query query, ValueEventListener valueListener, ChildEventListener childListener )
	{
		Registration r = new Registration( query, valueListener, childListener );
		synchronized (this)
		{
			_registrations.add( r );
		}
		fire( r );
	}


	synchronized void removeListener( Object listener )
	{
		_registrations.removeIf( r -> r.valueListener == listener || r.childListener == listener );
	}


	/** Every listener whose query's result changed hears of it. */
	void changed()
	{
		List<Registration> registrations;
		synchronized (this)
		{
			registrations = new ArrayList<>( _registrations );
		}
		for (Registration r : registrations) fire( r );
	}


	private void fire( Registration r )
	{
		DataSnapshot now = r.query.snapshot();
		DataSnapshot last = r.last;
		r.last = now;
		if (last != null && last.canonical.equals( now.canonical )) return;
		if (r.valueListener != null)
		{
			post( () -> { if (isRegistered( r )) r.valueListener.onDataChange( now ); } );
			return;
		}
		List<String> oldKeys = last == null ? new ArrayList<>() : last.keys();
		List<String> newKeys = now.keys();
		for (String key : oldKeys)
		{
			if (!newKeys.contains( key )) post( () -> { if (isRegistered( r )) r.childListener.onChildRemoved( last.child( key ) ); } );
		}
		for (int i = 0; i < newKeys.size(); i++)
		{
			String key = newKeys.get( i );
			String previous = i == 0 ? null : newKeys.get( i - 1 );
			DataSnapshot child = now.child( key );
			if (!oldKeys.contains( key ))
			{
				post( () -> { if (isRegistered( r )) r.childListener.onChildAdded( child, previous ); } );
				continue;
			}
			if (last.child( key ).canonical.equals( child.canonical )) continue;
			post( () -> { if (isRegistered( r )) r.childListener.onChildChanged( child, previous ); } );
			List<String> commonOld = new ArrayList<>( oldKeys );
			commonOld.retainAll( newKeys );
			List<String> commonNew = new ArrayList<>( newKeys );
			commonNew.retainAll( oldKeys );
			int o = commonOld.indexOf( key ), n = commonNew.indexOf( key );
			if (!Objects.equals( o == 0 ? null : commonOld.get( o - 1 ), n == 0 ? null : commonNew.get( n - 1 ) ))
			{
				post( () -> { if (isRegistered( r )) r.childListener.onChildMoved( child, previous ); } );
			}
		}
	}


	private synchronized boolean isRegistered( Registration r )
	{
		return _registrations.contains( r );
	}


	//
	//	CONNECTION
	//

	void onDisconnect( String path, Runnable write, DatabaseReference.CompletionListener listener )
	{
		synchronized (this)
		{
			_onDisconnect.add( new AbstractMap.SimpleEntry<>( path, write ) );
		}
		if (listener != null) post( () -> listener.onComplete( null, new DatabaseReference( this, path ) ) );
	}


	void cancelOnDisconnect( String path, DatabaseReference.CompletionListener listener )
	{
		synchronized (this)
		{
			_onDisconnect.removeIf( w -> w.getKey().equals( path ) || w.getKey().startsWith( path.isEmpty() ? "" : path + "/" ) );
		}
		if (listener != null) post( () -> listener.onComplete( null, new DatabaseReference( this, path ) ) );
	}


	/** The server applies the onDisconnect writes; writes made offline wait for reconnection. */
	void goOffline()
	{
		synchronized (this)
		{
			if (!_online) return;
			for (Map.Entry<String, Runnable> w : _onDisconnect) w.getValue().run();
			_onDisconnect.clear();
			_online = false;
			_serverRoot = copy( _root );
			_serverPriorities = new HashMap<>( _priorities );
		}
		changed();
	}


	synchronized void goOnline()
	{
		if (_online) return;
		_online = true;
		for (Runnable r : _pendingCompletions) post( r );
		_pendingCompletions.clear();
		_cancelledCompletions.clear();
	}


	/** Drops the writes made offline: the data returns to the server's and their listeners fail. */
	void purgeOutstandingWrites()
	{
		synchronized (this)
		{
			if (_online || _pendingCompletions.isEmpty()) return;
			_root = copy( _serverRoot );
			_priorities = new HashMap<>( _serverPriorities );
			for (Runnable r : _cancelledCompletions) post( r );
			_pendingCompletions.clear();
			_cancelledCompletions.clear();
		}
		changed();
	}
}
