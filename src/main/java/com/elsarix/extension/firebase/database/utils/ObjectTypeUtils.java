package com.elsarix.extension.firebase.database.utils;

import com.adobe.fre.FREObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Values from ActionScript. A query bound is {type, value} with type "String", "Boolean",
 * "Number", "int" or "uint". A value to write ("valueWithProperties") is the same {type, value},
 * where type may also be "null", or "Object" or "Array" with the value as JSON text (within the
 * JSON of an update, the object or array itself too).
 */
public class ObjectTypeUtils
{
	/**
	 * The bound's value as a String, Boolean or, for the number types, a Double; the default when
	 * there is no value, the default type when there is no type.
	 */
	public static Object getObjectByType( FREObject value, String type, String defaultType, Object defaultValue ) throws Exception
	{
		if (value == null)
		{
			return defaultValue;
		}
		// A null type falls back to defaultType. Any other name throws.
		switch (type == null ? defaultType : type)
		{
			case "String":	return value.getAsString();
			case "Boolean":	return value.getAsBool();
			case "Number":
			case "int":
			// All three number types come back as Double here, unlike
			// valueFromValueWithProperties, which gives Long for int and uint.
			case "uint":	return value.getAsDouble();
			default:		throw new IllegalArgumentException( "Unknown type: " + type );
		}
	}


	/**
	 * The value to write: null, Boolean, String, Long (int, uint), Double (Number), Map or List.
	 */
	public static Object valueFromValueWithProperties( FREObject valueWithProperties ) throws Exception
	{
		if (valueWithProperties == null)
		{
			return null;
		}
		String type = valueWithProperties.getProperty( "type" ).getAsString();
		FREObject value = valueWithProperties.getProperty( "value" );
		switch (type)
		{
			case "null":	return null;
			case "Object":
			// Wrapping in "[...]" lets JSONArray parse any JSON text, object or array, e.g.
			// "{\"a\":1}" becomes a Map {a=1L}.
			case "Array":	return value == null ? null : fromJSON( new JSONArray( "[" + value.getAsString() + "]" ).get( 0 ) );
			case "int":
			// The cast truncates toward zero, e.g. 3.9 becomes 3.
			case "uint":	return (long) value.getAsDouble();
			default:		return getObjectByType( value, type, null, null );
		}
	}


	public static Object valueFromValueWithProperties( JSONObject valueWithProperties ) throws Exception
	{
		String type = valueWithProperties.getString( "type" );
		Object value = valueWithProperties.opt( "value" );
		// A missing value, JSON null or type "null" gives null before the type is checked, so even
		// an unknown type then yields null.
		if (type.equals( "null" ) || value == null || value == JSONObject.NULL)
		{
			return null;
		}
		switch (type)
		{
			case "Object":
			// Within update JSON, the value may be JSON text or already the object or array.
			case "Array":	return fromJSON( value instanceof String ? new JSONArray( "[" + value + "]" ).get( 0 ) : value );
			case "String":	return valueWithProperties.getString( "value" );
			case "Boolean":	return valueWithProperties.getBoolean( "value" );
			case "int":
			case "uint":	return valueWithProperties.getLong( "value" );
			case "Number":	return valueWithProperties.getDouble( "value" );
			default:		throw new IllegalArgumentException( "Unknown type: " + type );
		}
	}


	/** JSON as plain values: objects become Maps, arrays Lists, whole numbers Longs. */
	private static Object fromJSON( Object json ) throws Exception
	{
		if (json == JSONObject.NULL)
		{
			return null;
		}
		if (json instanceof JSONObject)
		{
			// A HashMap, so the order of an object's keys is not kept.
			Map<String, Object> map = new HashMap<>();
			for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); )
			{
				String key = keys.next();
				map.put( key, fromJSON( ((JSONObject) json).get( key ) ) );
			}
			return map;
		}
		if (json instanceof JSONArray)
		{
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < ((JSONArray) json).length(); i++)
			{
				list.add( fromJSON( ((JSONArray) json).get( i ) ) );
			}
			return list;
		}
		// Whole numbers become Long, e.g. 5 gives 5L. Longs and Doubles pass through unchanged.
		if (json instanceof Integer)
		{
			return ((Integer) json).longValue();
		}
		return json;
	}
}
