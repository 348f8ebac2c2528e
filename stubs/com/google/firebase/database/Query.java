/*
 * Stand-in for the Firebase Realtime Database (queries), which no registry serves: part of a small
 * working in-memory replacement (see FirebaseDatabase). Children are ordered by priority (the
 * default), key, value or a child's value, then by key; null < false < true < numbers < strings <
 * objects. Bounds take the ordered value and, for ties, the key.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query
{
	static final String KEY = "$key", VALUE = "$value", PRIORITY = "$priority";

	final Repo repo;
	final String path;
	private String _orderBy;
	private boolean _hasStart, _hasEnd, _isEqual;
	private Object _startValue, _endValue;
	private String _startKey, _endKey;
	private Integer _limitFirst, _limitLast;


	Query( Repo repo, String path )
	{
		this.repo = repo;
		this.path = path;
	}


	private Query copy()
	{
		Query q = new Query( repo, path );
		q._orderBy = _orderBy;
		q._hasStart = _hasStart; q._startValue = _startValue; q._startKey = _startKey;
		q._hasEnd = _hasEnd; q._endValue = _endValue; q._endKey = _endKey;
		q._isEqual = _isEqual;
		q._limitFirst = _limitFirst; q._limitLast = _limitLast;
		return q;
	}


	public DatabaseReference getRef()
	{
		return new DatabaseReference( repo, path );
	}


	//
	//	ORDER
	//

	private Query orderBy( String orderBy )
	{
		if (_orderBy != null) throw new IllegalArgumentException( "You can't combine multiple orderBy calls!" );
		if (orderBy.equals( KEY ) && ((_hasStart && !(_startValue instanceof String)) || (_hasEnd && !(_endValue instanceof String))))
			throw new IllegalArgumentException( "You must use startAt(String value), endAt(String value) or equalTo(String value) in combination with orderByKey(). Other type of values or using the version with 2 parameters is not supported" );
		Query q = copy();
		q._orderBy = orderBy;
		return q;
	}

	public Query orderByChild( String childPath )
	{
		if (childPath == null || childPath.startsWith( "$" )) throw new IllegalArgumentException( "Invalid key: " + childPath );
		return orderBy( Repo.join( "", childPath ) );
	}

	public Query orderByKey() { return orderBy( KEY ); }

	public Query orderByValue() { return orderBy( VALUE ); }

	public Query orderByPriority() { return orderBy( PRIORITY ); }


	//
	//	LIMITS
	//

	public Query limitToFirst( int limit )
	{
		if (limit <= 0) throw new IllegalArgumentException( "Limit must be a positive integer!" );
		if (_limitFirst != null || _limitLast != null) throw new IllegalArgumentException( "Can't call limitToFirst on query with previously set limit!" );
		Query q = copy();
		q._limitFirst = limit;
		return q;
	}

	public Query limitToLast( int limit )
	{
		if (limit <= 0) throw new IllegalArgumentException( "Limit must be a positive integer!" );
		if (_limitFirst != null || _limitLast != null) throw new IllegalArgumentException( "Can't call limitToLast on query with previously set limit!" );
		Query q = copy();
		q._limitLast = limit;
		return q;
	}


	//
	//	BOUNDS
	//

	private Query bound( boolean start, Object value, String key )
	{
		if (start ? _hasStart : _hasEnd) throw new IllegalArgumentException( (start ? "Start" : "End") + " at was already set!" );
		// Only orderByKey bounds are checked here. Firebase also rejects boolean bounds when
		// ordering by priority, but this stub accepts them and compares them as values ranked
		// below numbers.
		if (KEY.equals( _orderBy ) && (!(value instanceof String) || key != null))
			throw new IllegalArgumentException( "You must use startAt(String value), endAt(String value) or equalTo(String value) in combination with orderByKey(). Other type of values or using the version with 2 parameters is not supported" );
		Query q = copy();
		if (start) { q._hasStart = true; q._startValue = value; q._startKey = key; }
		else { q._hasEnd = true; q._endValue = value; q._endKey = key; }
		return q;
	}

	private Query equal( Object value, String key )
	{
		if (_hasStart || _hasEnd) throw new IllegalArgumentException( "Can't call equalTo() and startAt() or endAt() combined" );
		Query q = bound( true, value, key ).bound( false, value, key );
		q._isEqual = true;
		return q;
	}

	public Query startAt( String value ) { return bound( true, value, null ); }
	public Query startAt( double value ) { return bound( true, value, null ); }
	public Query startAt( boolean value ) { return bound( true, value, null ); }
	public Query startAt( String value, String key ) { return bound( true, value, key ); }
	public Query startAt( double value, String key ) { return bound( true, value, key ); }
	public Query startAt( boolean value, String key ) { return bound( true, value, key ); }

	public Query endAt( String value ) { return bound( false, value, null ); }
	public Query endAt( double value ) { return bound( false, value, null ); }
	public Query endAt( boolean value ) { return bound( false, value, null ); }
	public Query endAt( String value, String key ) { return bound( false, value, key ); }
	public Query endAt( double value, String key ) { return bound( false, value, key ); }
	public Query endAt( boolean value, String key ) { return bound( false, value, key ); }

	public Query equalTo( String value ) { return equal( value, null ); }
	public Query equalTo( double value ) { return equal( value, null ); }
	public Query equalTo( boolean value ) { return equal( value, null ); }
	public Query equalTo( String value, String key ) { return equal( value, key ); }
	public Query equalTo( double value, String key ) { return equal( value, key ); }
	public Query equalTo( boolean value, String key ) { return equal( value, key ); }


	//
	//	LISTENERS
	//

	public void keepSynced( boolean keepSynced )
	{
	}

	public ValueEventListener addValueEventListener( ValueEventListener listener )
	{
		repo.addListener( this, listener, null );
		return listener;
	}

	public ChildEventListener addChildEventListener( ChildEventListener listener )
	{
		repo.addListener( this, null, listener );
		return listener;
	}

	public void addListenerForSingleValueEvent( ValueEventListener listener )
	{
		DataSnapshot snapshot = snapshot();
		repo.post( () -> listener.onDataChange( snapshot ) );
	}

	public void removeEventListener( ValueEventListener listener )
	{
		repo.removeListener( listener );
	}

	public void removeEventListener( ChildEventListener listener )
	{
		repo.removeListener( listener );
	}


	//
	//	RESULT
	//

	/** The data at the path with the query's children, in the query's order. */
	DataSnapshot snapshot()
	{
		Object node = repo.get( path );
		if (!(node instanceof Map)) return new DataSnapshot( getRef(), node, repo.priority( path ), new ArrayList<>() );
		Map<?, ?> children = (Map<?, ?>) node;
		List<String> keys = new ArrayList<>();
		for (Object k : children.keySet()) keys.add( (String) k );
		keys.sort( ( a, b ) -> compare( a, orderValue( a, children ), b, orderValue( b, children ) ) );
		keys.removeIf( k -> (_hasStart && compareToBound( k, orderValue( k, children ), _startValue, _startKey ) < 0)
				|| (_hasEnd && compareToBound( k, orderValue( k, children ), _endValue, _endKey ) > 0) );
		if (_limitFirst != null && keys.size() > _limitFirst) keys = new ArrayList<>( keys.subList( 0, _limitFirst ) );
		if (_limitLast != null && keys.size() > _limitLast) keys = new ArrayList<>( keys.subList( keys.size() - _limitLast, keys.size() ) );
		Map<String, Object> value = new java.util.HashMap<>();
		for (String k : keys) value.put( k, children.get( k ) );
		return new DataSnapshot( getRef(), value.isEmpty() ? null : value, repo.priority( path ), keys );
	}


	private Object orderValue( String key, Map<?, ?> children )
	{
		if (_orderBy == null || _orderBy.equals( PRIORITY )) return repo.priority( Repo.join( path, key ) );
		if (_orderBy.equals( KEY )) return key;
		if (_orderBy.equals( VALUE )) return children.get( key );
		return Repo.childOf( children.get( key ), _orderBy );
	}


	private int compare( String keyA, Object a, String keyB, Object b )
	{
		if (!KEY.equals( _orderBy ))
		{
			int c = compareValues( a, b );
			if (c != 0) return c;
		}
		return compareKeys( keyA, keyB );
	}


	private int compareToBound( String key, Object value, Object bound, String boundKey )
	{
		if (KEY.equals( _orderBy )) return compareKeys( key, (String) bound );
		int c = compareValues( value, bound );
		return c != 0 || boundKey == null ? c : compareKeys( key, boundKey );
	}


	private static int rank( Object v )
	{
		if (v == null) return 0;
		if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
		if (v instanceof Number) return 3;
		if (v instanceof String) return 4;
		return 5;
	}


	static int compareValues( Object a, Object b )
	{
		int c = Integer.compare( rank( a ), rank( b ) );
		if (c != 0) return c;
		if (a instanceof Number) return Double.compare( ((Number) a).doubleValue(), ((Number) b).doubleValue() );
		if (a instanceof String) return ((String) a).compareTo( (String) b );
		return 0;
	}


	/** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
	static int compareKeys( String a, String b )
	{
		Integer ia = asInt( a ), ib = asInt( b );
		if (ia != null && ib != null) return Integer.compare( ia, ib );
		if (ia != null) return -1;
		if (ib != null) return 1;
		return a.compareTo( b );
	}


	private static Integer asInt( String key )
	{
		if (!key.matches( "-?(0|[1-9]\\d{0,9})" )) return null;
		long v = Long.parseLong( key );
		return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
	}
}
