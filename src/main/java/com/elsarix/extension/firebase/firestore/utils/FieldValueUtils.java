package com.elsarix.extension.firebase.firestore.utils;

import com.google.firebase.firestore.FieldValue;

import java.util.List;
import java.util.Map;

/**
 * A field-value marker in the data is an object {"fieldValue": kind, ...}: "serverTimestamp",
 * "delete", "increment" with "value", "arrayUnion" or "arrayRemove" with "values".
 */
public class FieldValueUtils
{
	/**
	 * The data with each marker, at any depth, replaced by its FieldValue.
	 */
	@SuppressWarnings( "unchecked" )
	public static Map<String, Object> updateFieldValues( Map<String, Object> data )
	{
		// Values are replaced in place through setValue, so the caller's map is changed as well as
		// returned. Lists are not searched for markers.
		for (Map.Entry<String, Object> e : data.entrySet())
		{
			if (!(e.getValue() instanceof Map))
			{
				continue;
			}
			Map<String, Object> value = (Map<String, Object>) e.getValue();
			if (value.get( "fieldValue" ) instanceof String)
			{
				e.setValue( fieldValue( value ) );
			}
			else
			{
				updateFieldValues( value );
			}
		}
		return data;
	}


	private static FieldValue fieldValue( Map<String, Object> marker )
	{
		String kind = (String) marker.get( "fieldValue" );
		switch (kind)
		{
			case "serverTimestamp":	return FieldValue.serverTimestamp();
			case "delete":			return FieldValue.delete();
			case "increment":
			{
				Number n = (Number) marker.get( "value" );
				// A Double increments by a double. Any other Number goes by its long value, so a
				// Float 2.7 increments by 2.
				return n instanceof Double ? FieldValue.increment( n.doubleValue() ) : FieldValue.increment( n.longValue() );
			}
			case "arrayUnion":		return FieldValue.arrayUnion( ((List<Object>) marker.get( "values" )).toArray() );
			case "arrayRemove":		return FieldValue.arrayRemove( ((List<Object>) marker.get( "values" )).toArray() );
			// An unknown kind throws, which aborts the whole updateFieldValues call.
			default:				throw new IllegalArgumentException( "Unknown field value: " + kind );
		}
	}
}
