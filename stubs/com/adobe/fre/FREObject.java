/*
 * Stand-in for the Adobe AIR runtime (com.adobe.fre), which no registry serves: one ActionScript
 * value, a String, Integer, Double, Boolean or an object whose properties are FREObjects (a Map).
 * An ActionScript null reaches Java as a null FREObject.
 */
package com.adobe.fre;

import java.util.Map;

public class FREObject
{
	protected final Object value;


	public FREObject( Object value )
	{
		this.value = value;
	}


	public static FREObject newObject( String value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	public static FREObject newObject( int value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	public static FREObject newObject( double value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	public static FREObject newObject( boolean value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}


	/** The value as the host reads it back: String, Integer, Double, Boolean or Map. */
	public Object value()
	{
		return value;
	}


	public String getAsString() throws FREWrongThreadException
	{
		return (String) typed( String.class );
	}

	public int getAsInt() throws FREWrongThreadException
	{
		Number n = (Number) typed( Number.class );
		if (n.doubleValue() != n.intValue()) throw new IllegalStateException( "type mismatch: " + n + " is not an int" );
		return n.intValue();
	}

	public double getAsDouble() throws FREWrongThreadException
	{
		return ((Number) typed( Number.class )).doubleValue();
	}

	public boolean getAsBool() throws FREWrongThreadException
	{
		return (Boolean) typed( Boolean.class );
	}


	/** A property of an object; null where the property is null or missing. */
	public FREObject getProperty( String name ) throws FREWrongThreadException
	{
		return ((Map<?, ?>) typed( Map.class )).get( name ) instanceof FREObject o ? o : null;
	}


	private Object typed( Class<?> type )
	{
		// Any mismatch throws IllegalStateException here, where AIR throws
		// FRETypeMismatchException.
		if (!type.isInstance( value ))
			throw new IllegalStateException( "type mismatch: " + (value == null ? "null" : value.getClass().getSimpleName()) + " is not a " + type.getSimpleName() );
		return value;
	}
}
