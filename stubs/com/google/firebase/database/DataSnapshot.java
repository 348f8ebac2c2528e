/*
 * Stand-in for the Firebase Realtime Database (a snapshot of a location), which no registry
 * serves: part of a small working in-memory replacement (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot
{
	private final DatabaseReference _ref;
	private final Object _value;
	private final Object _priority;
	private final List<String> _keys;
	final String canonical;


	DataSnapshot( DatabaseReference ref, Object value, Object priority, List<String> keys )
	{
		_ref = ref;
		_value = value;
		_priority = priority;
		_keys = keys;
		StringBuilder s = new StringBuilder( ref.repo.canonical( ref.path, value ) );
		s.append( keys );
		canonical = s.toString();
	}


	public DatabaseReference getRef() { return _ref; }

	public String getKey() { return _ref.getKey(); }

	public Object getValue() { return _value; }

	public Object getPriority() { return _priority; }

	public boolean exists() { return _value != null; }

	public boolean hasChildren() { return !_keys.isEmpty(); }

	public long getChildrenCount() { return _keys.size(); }


	List<String> keys()
	{
		return _keys;
	}


	/** The child, its own children in key order (by priority first). */
	public DataSnapshot child( String key )
	{
		DatabaseReference ref = _ref.child( key );
		return new DataSnapshot( ref, Repo.childOf( _value, key ), ref.repo.priority( ref.path ), ref.snapshot().keys() );
	}


	/** The children in the query's order. */
	public Iterable<DataSnapshot> getChildren()
	{
		List<DataSnapshot> children = new ArrayList<>();
		if (_value instanceof Map) for (String key : _keys) children.add( child( key ) );
		return children;
	}
}
