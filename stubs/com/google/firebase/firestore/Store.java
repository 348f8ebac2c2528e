/*
 * Stand-in for Cloud Firestore (the stored documents and the rules for values), which no registry
 * serves: part of a small working in-memory replacement (see FirebaseFirestore). Values are null,
 * Boolean, Long, Double, Date (a server timestamp), String, DocumentReference, List or Map, ordered
 * in that sequence of types.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * Keeps every document in one in-memory TreeMap keyed by path, with a write count per path that
 * transactions compare at commit, and turns written values and sentinels into what is stored;
 * unlike Firestore, nothing is persisted or synced, and work handed to task() off the main thread
 * has already finished when the task is returned.
 */
final class Store
{
	/** A field to remove, which resolving FieldValue.delete() gives. */
	static final Object DELETE = new Object();

	private final Map<String, Map<String, Object>> _documents = new TreeMap<>();
	private final Map<String, Long> _versions = new HashMap<>();
	private final List<Runnable> _watchers = new ArrayList<>();
	private final Handler _main = new Handler( Looper.getMainLooper() );


	//
	//	TASKS
	//

	/** A task for the work: completed on the main looper, or at once off the main thread, where a caller may wait for it. */
	<T> Task<T> task( Callable<T> work )
	{
		TaskCompletionSource<T> source = new TaskCompletionSource<>();
		Runnable run = () ->
		{
			try
			{
				source.setResult( work.call() );
			}
			catch (Exception e)
			{
				source.setException( e );
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) _main.post( run );
		else run.run();
		return source.getTask();
	}


	void post( Runnable r )
	{
		_main.post( r );
	}


	//
	//	DOCUMENTS
	//

	synchronized Map<String, Object> get( String path )
	{
		Map<String, Object> data = _documents.get( path );
		return data == null ? null : copy( data );
	}


	synchronized long version( String path )
	{
		return _versions.getOrDefault( path, 0L );
	}


	/** The documents directly in the collection, by path. */
	synchronized Map<String, Map<String, Object>> collection( String collectionPath )
	{
		Map<String, Map<String, Object>> documents = new TreeMap<>();
		for (Map.Entry<String, Map<String, Object>> e : _documents.entrySet())
		{
			String path = e.getKey();
			if (path.substring( 0, path.lastIndexOf( '/' ) ).equals( collectionPath )) documents.put( path, copy( e.getValue() ) );
		}
		return documents;
	}


	/** Writes each document (null deletes it), then lets the watchers look. */
	void write( Map<String, Map<String, Object>> writes )
	{
		synchronized (this)
		{
			for (Map.Entry<String, Map<String, Object>> e : writes.entrySet())
			{
				if (e.getValue() == null) _documents.remove( e.getKey() );
				else _documents.put( e.getKey(), e.getValue() );
				_versions.merge( e.getKey(), 1L, Long::sum );
			}
		}
		changed();
	}


	synchronized void watch( Runnable watcher )
	{
		_watchers.add( watcher );
	}


	synchronized void unwatch( Runnable watcher )
	{
		_watchers.remove( watcher );
	}


	private void changed()
	{
		List<Runnable> watchers;
		synchronized (this)
		{
			watchers = new ArrayList<>( _watchers );
		}
		for (Runnable w : watchers) w.run();
	}


	/** One write of a batch or transaction: SET (with its options), UPDATE or DELETE. */
	static final class Op
	{
		enum Kind { SET, UPDATE, DELETE }

		final String path;
		final Kind kind;
		final Map<String, Object> data;
		final SetOptions options;

		Op( String path, Kind kind, Map<String, Object> data, SetOptions options )
		{
			this.path = path;
			this.kind = kind;
			this.data = data == null ? null : copy( data );
			this.options = options;
		}
	}


	/** Applies the writes in order, all or none: an update of a missing document fails them all. */
	void commit( List<Op> ops ) throws FirebaseFirestoreException
	{
		Map<String, Map<String, Object>> writes = new LinkedHashMap<>();
		synchronized (this)
		{
			for (Op op : ops)
			{
				Map<String, Object> current = writes.containsKey( op.path ) ? writes.get( op.path ) : get( op.path );
				switch (op.kind)
				{
					case SET:		writes.put( op.path, applySet( current, op.data, op.options ) ); break;
					case UPDATE:	writes.put( op.path, applyUpdate( op.path, current, op.data ) ); break;
					default:		writes.put( op.path, null ); break;
				}
			}
			write( writes );
		}
	}


	//
	//	VALUES
	//

	@SuppressWarnings( "unchecked" )
	static Object normalise( Object value )
	{
		if (value == null || value instanceof Boolean || value instanceof String || value instanceof Long || value instanceof Double
				|| value instanceof Date || value instanceof DocumentReference || value instanceof FieldValue) return value;
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
		if (value instanceof Float) return ((Float) value).doubleValue();
		if (value instanceof Map)
		{
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put( (String) e.getKey(), normalise( e.getValue() ) );
			return map;
		}
		if (value instanceof List || value instanceof Object[])
		{
			List<Object> list = new ArrayList<>();
			for (Object o : value instanceof List ? (List<Object>) value : java.util.Arrays.asList( (Object[]) value )) list.add( normalise( o ) );
			return list;
		}
		// Custom objects, and Firestore types such as GeoPoint, Blob or Timestamp, end here with
		// this exception, where Firestore serializes them.
		throw new IllegalArgumentException( "Could not serialize object. Unsupported type: " + value.getClass().getName() );
	}


	@SuppressWarnings( "unchecked" )
	static Map<String, Object> copy( Map<String, Object> data )
	{
		return (Map<String, Object>) normalise( data );
	}


	private static int rank( Object v )
	{
		if (v == null) return 0;
		if (v instanceof Boolean) return 1;
		if (v instanceof Number) return 2;
		if (v instanceof Date) return 3;
		if (v instanceof String) return 4;
		if (v instanceof DocumentReference) return 5;
		if (v instanceof List) return 6;
		return 7;
	}


	static boolean sameType( Object a, Object b )
	{
		return rank( a ) == rank( b );
	}


	/** Firestore's order: by type, then within the type. */
	@SuppressWarnings( "unchecked" )
	static int compare( Object a, Object b )
	{
		int c = Integer.compare( rank( a ), rank( b ) );
		if (c != 0 || a == null) return c;
		if (a instanceof Boolean) return Boolean.compare( (Boolean) a, (Boolean) b );
		// Double.compare ranks NaN above every other number and equal to itself, whereas Firestore
		// orders NaN before all other numbers.
		if (a instanceof Number) return Double.compare( ((Number) a).doubleValue(), ((Number) b).doubleValue() );
		if (a instanceof Date) return ((Date) a).compareTo( (Date) b );
		if (a instanceof String) return ((String) a).compareTo( (String) b );
		if (a instanceof DocumentReference) return ((DocumentReference) a).getPath().compareTo( ((DocumentReference) b).getPath() );
		if (a instanceof List)
		{
			List<Object> la = (List<Object>) a, lb = (List<Object>) b;
			for (int i = 0; i < Math.min( la.size(), lb.size() ); i++)
			{
				c = compare( la.get( i ), lb.get( i ) );
				if (c != 0) return c;
			}
			return Integer.compare( la.size(), lb.size() );
		}
		Map<String, Object> ma = new TreeMap<>( (Map<String, Object>) a ), mb = new TreeMap<>( (Map<String, Object>) b );
		List<String> ka = new ArrayList<>( ma.keySet() ), kb = new ArrayList<>( mb.keySet() );
		for (int i = 0; i < Math.min( ka.size(), kb.size() ); i++)
		{
			c = ka.get( i ).compareTo( kb.get( i ) );
			if (c == 0) c = compare( ma.get( ka.get( i ) ), mb.get( kb.get( i ) ) );
			if (c != 0) return c;
		}
		return Integer.compare( ka.size(), kb.size() );
	}


	static boolean equal( Object a, Object b )
	{
		return sameType( a, b ) && compare( a, b ) == 0;
	}


	/** The field's value, or absent when it is not there. */
	static Object field( Map<String, Object> data, List<String> segments, Object absent )
	{
		Object node = data;
		for (String s : segments)
		{
			if (!(node instanceof Map) || !((Map<?, ?>) node).containsKey( s )) return absent;
			node = ((Map<?, ?>) node).get( s );
		}
		return node;
	}


	@SuppressWarnings( "unchecked" )
	static void setField( Map<String, Object> data, List<String> segments, Object value )
	{
		Map<String, Object> node = data;
		for (int i = 0; i < segments.size() - 1; i++)
		{
			Object next = node.get( segments.get( i ) );
			if (!(next instanceof Map))
			{
				if (value == DELETE) return;
				next = new LinkedHashMap<String, Object>();
				node.put( segments.get( i ), next );
			}
			node = (Map<String, Object>) next;
		}
		if (value == DELETE) node.remove( segments.get( segments.size() - 1 ) );
		else node.put( segments.get( segments.size() - 1 ), value );
	}


	/** The value to store for a written value over the current one: sentinels resolved. */
	@SuppressWarnings( "unchecked" )
	static Object resolve( Object current, Object value, boolean deleteAllowed )
	{
		if (value instanceof Map)
		{
			Map<String, Object> resolved = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
			{
				Object v = resolve( current instanceof Map ? ((Map<?, ?>) current).get( e.getKey() ) : null, e.getValue(), false );
				resolved.put( e.getKey(), v );
			}
			return resolved;
		}
		if (!(value instanceof FieldValue)) return value;
		FieldValue fv = (FieldValue) value;
		switch (fv.kind)
		{
			case DELETE:
				if (!deleteAllowed) throw new IllegalArgumentException( "FieldValue.delete() can only be used with update() and set() with SetOptions.merge()" );
				return DELETE;
			case SERVER_TIMESTAMP:
				// Uses the device clock when the write is applied, where Firestore has the backend
				// set the time.
				return new Date();
			case INCREMENT:
				if (current instanceof Long && fv.operand instanceof Long) return (Long) current + (Long) fv.operand;
				return current instanceof Number ? ((Number) current).doubleValue() + fv.operand.doubleValue() : fv.operand;
			case ARRAY_UNION:
			{
				List<Object> list = current instanceof List ? new ArrayList<>( (List<Object>) current ) : new ArrayList<>();
				for (Object e : fv.elements)
				{
					Object n = normalise( e );
					if (list.stream().noneMatch( x -> equal( x, n ) )) list.add( n );
				}
				return list;
			}
			default:
			{
				List<Object> list = current instanceof List ? new ArrayList<>( (List<Object>) current ) : new ArrayList<>();
				for (Object e : fv.elements)
				{
					Object n = normalise( e );
					list.removeIf( x -> equal( x, n ) );
				}
				return list;
			}
		}
	}


	/** The document after a set: the data, or merged into the current data. */
	@SuppressWarnings( "unchecked" )
	static Map<String, Object> applySet( Map<String, Object> current, Map<String, Object> data, SetOptions options )
	{
		Map<String, Object> input = copy( data );
		if (options == null) return (Map<String, Object>) resolve( null, input, false );
		Map<String, Object> result = current == null ? new LinkedHashMap<>() : copy( current );
		if (options.fields != null)
		{
			for (String f : options.fields)
			{
				List<String> segments = FieldPath.fromDotted( f ).segments;
				Object value = field( input, segments, DELETE );
				if (value == DELETE) throw new IllegalArgumentException( "Field '" + f + "' is specified in your field mask but not in your input data." );
				setField( result, segments, resolve( field( result, segments, null ), value, true ) );
			}
			return result;
		}
		merge( result, input );
		return result;
	}


	@SuppressWarnings( "unchecked" )
	private static void merge( Map<String, Object> target, Map<String, Object> input )
	{
		for (Map.Entry<String, Object> e : input.entrySet())
		{
			Object current = target.get( e.getKey() );
			if (e.getValue() instanceof Map && current instanceof Map) merge( (Map<String, Object>) current, (Map<String, Object>) e.getValue() );
			else setField( target, java.util.Collections.singletonList( e.getKey() ), resolve( current, e.getValue(), true ) );
		}
	}


	/** The document after an update: each dotted field path set or deleted. */
	static Map<String, Object> applyUpdate( String path, Map<String, Object> current, Map<String, Object> data ) throws FirebaseFirestoreException
	{
		if (current == null) throw new FirebaseFirestoreException( "No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND );
		Map<String, Object> result = copy( current );
		for (Map.Entry<String, Object> e : copy( data ).entrySet())
		{
			List<String> segments = FieldPath.fromDotted( e.getKey() ).segments;
			setField( result, segments, resolve( field( result, segments, null ), e.getValue(), true ) );
		}
		return result;
	}
}
