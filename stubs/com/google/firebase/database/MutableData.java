/*
 * Stand-in for the Firebase Realtime Database (the data a transaction step changes), which no registry serves: part of a small
 * working in-memory replacement (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class MutableData
{
	private final String _key;
	private Object _value;
	private Object _priority;

	MutableData( String key, Object value, Object priority )
	{
		_key = key;
		_value = value;
		_priority = priority;
	}

	public String getKey()
	{
		return _key;
	}

	public Object getValue()
	{
		return _value;
	}

	public void setValue( Object value )
	{
		_value = Repo.normalise( value );
	}

	public Object getPriority()
	{
		return _priority;
	}

	public void setPriority( Object priority )
	{
		_priority = priority;
	}
}
