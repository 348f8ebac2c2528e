package com.elsarix.extension.firebase.firestore.utils;

import com.google.firebase.firestore.DocumentReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Between the JSON that ActionScript sends and the values Firestore holds.
 */
public class JSONUtils
{
	/**
	 * Objects become HashMaps, arrays Lists, whole numbers Integers (Longs past an int), null null.
	 */
	public static Map<String, Object> toMap( JSONObject json ) throws Exception
	{
		// Key order is not kept, since HashMap has none.
		Map<String, Object> map = new HashMap<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); )
		{
			String key = keys.next();
			map.put( key, fromJson( json.get( key ) ) );
		}
		return map;
	}


	private static Object fromJson( Object value ) throws Exception
	{
		if (value == JSONObject.NULL)
		{
			return null;
		}
		if (value instanceof JSONObject)
		{
			return toMap( (JSONObject) value );
		}
		if (value instanceof JSONArray)
		{
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < ((JSONArray) value).length(); i++)
			{
				list.add( fromJson( ((JSONArray) value).get( i ) ) );
			}
			return list;
		}
		// Narrows a Long that fits an int: 5L becomes Integer 5, while 3000000000L stays a Long.
		// Doubles pass through unchanged.
		if (value instanceof Long && (Long) value == ((Long) value).intValue())
		{
			return ((Long) value).intValue();
		}
		return value;
	}


	/**
	 * A stored value as JSON: Maps become objects, Lists arrays, a timestamp its milliseconds, a
	 * document reference its path.
	 */
	public static Object toJsonValue( Object value )
	{
		if (value == null)
		{
			return JSONObject.NULL;
		}
		if (value instanceof Map)
		{
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
			{
				try
				{
					json.put( String.valueOf( e.getKey() ), toJsonValue( e.getValue() ) );
				}
				catch (JSONException ex)
				{
					// put refuses non-finite numbers such as NaN. The checked JSONException is
					// rethrown unchecked because this method declares none.
					throw new IllegalArgumentException( ex );
				}
			}
			return json;
		}
		if (value instanceof List)
		{
			JSONArray json = new JSONArray();
			for (Object o : (List<?>) value)
			{
				json.put( toJsonValue( o ) );
			}
			return json;
		}
		if (value instanceof Date)
		{
			// A Date becomes its milliseconds since the epoch, as a long.
			return ((Date) value).getTime();
		}
		if (value instanceof DocumentReference)
		{
			return ((DocumentReference) value).getPath();
		}
		return value;
	}
}
