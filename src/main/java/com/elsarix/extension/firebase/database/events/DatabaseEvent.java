package com.elsarix.extension.firebase.database.events;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The status events of references and queries, each carrying the identifier of the reference or
 * query it concerns, and their JSON payloads.
 */
public class DatabaseEvent
{
	/** {identifier, operation, success, error}: a write (setValue, updateChildren, removeValue, onDisconnect_...) completed */
	public static final String WRITE_COMPLETE			= "database:write:complete";
	/** {identifier, snapshot}: the answer to once */
	public static final String ONCE						= "database:once";
	/** {identifier, snapshot}: a value listener's data changed */
	public static final String VALUE_CHANGED			= "database:value:changed";
	/** {identifier, snapshot, previousChildKey}: a child listener's child was added, changed, removed or moved */
	public static final String CHILD_ADDED				= "database:child:added";
	/**
	 * These three share the payload described above CHILD_ADDED.
	 */
	public static final String CHILD_CHANGED			= "database:child:changed";
	public static final String CHILD_REMOVED			= "database:child:removed";
	public static final String CHILD_MOVED				= "database:child:moved";
	/** {identifier, error}: a listener was cancelled */
	public static final String LISTENER_CANCELLED		= "database:listener:cancelled";
	/** {identifier, transactionId, path, resultId, snapshot}: a transaction step waits for resultForTransaction */
	public static final String TRANSACTION_STEP			= "database:transaction:step";
	/** {identifier, transactionId, committed, snapshot, error}: a transaction ended */
	public static final String TRANSACTION_COMPLETE		= "database:transaction:complete";


	/**
	 * A snapshot: {key, value, priority, children: [{key, value, priority}, ...]} with the
	 * children in the query's order.
	 */
	public static JSONObject snapshotToJSON( DataSnapshot snapshot ) throws Exception
	{
		// A null snapshot gives an empty object with no keys.
		JSONObject json = new JSONObject();
		if (snapshot == null)
		{
			return json;
		}
		// The root's key is null and becomes JSON null.
		json.put( "key", snapshot.getKey() == null ? JSONObject.NULL : snapshot.getKey() );
		json.put( "value", toJSON( snapshot.getValue() ) );
		json.put( "priority", snapshot.getPriority() == null ? JSONObject.NULL : snapshot.getPriority() );
		JSONArray children = new JSONArray();
		// Only direct children are listed. Deeper levels appear inside each child's value.
		for (DataSnapshot child : snapshot.getChildren())
		{
			JSONObject childJson = new JSONObject();
			childJson.put( "key", child.getKey() );
			childJson.put( "value", toJSON( child.getValue() ) );
			childJson.put( "priority", child.getPriority() == null ? JSONObject.NULL : child.getPriority() );
			children.put( childJson );
		}
		json.put( "children", children );
		return json;
	}


	private static Object toJSON( Object value ) throws Exception
	{
		if (value == null)
		{
			return JSONObject.NULL;
		}
		if (!(value instanceof Map))
		{
			return value;
		}
		JSONObject json = new JSONObject();
		for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
		{
			// Keys are cast to String; a non-String key throws and format falls back to "{}".
			json.put( (String) e.getKey(), toJSON( e.getValue() ) );
		}
		return json;
	}


	/** The payload: the identifier, then key and value pairs. */
	public static String format( String identifier, Object... keysAndValues )
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put( "identifier", identifier );
			// Arguments come in key, value pairs. An odd count throws, and the payload becomes
			// "{}".
			for (int i = 0; i < keysAndValues.length; i += 2)
			{
				Object value = keysAndValues[ i + 1 ];
				if (value instanceof DataSnapshot)
				{
					value = snapshotToJSON( (DataSnapshot) value );
				}
				if (value instanceof DatabaseError)
				{
					// An error is reported as its message text only.
					value = ((DatabaseError) value).getMessage();
				}
				// A null value is stored as JSON null, so the key is still present.
				json.put( (String) keysAndValues[i], value == null ? JSONObject.NULL : value );
			}
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// On any failure the payload is "{}", without even the identifier.
		return "{}";
	}
}
