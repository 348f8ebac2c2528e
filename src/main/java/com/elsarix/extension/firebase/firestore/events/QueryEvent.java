/*
 * Builds the JSON strings for query events. formatErrorForEvent makes the base object with the
 * collection and query identifiers, and formatQuerySnapshotForEvent parses that string back and
 * adds the converted snapshot under "snapshot".
 */
package com.elsarix.extension.firebase.firestore.events;

import com.elsarix.extension.firebase.firestore.controller.FirestoreHelpers;
import com.google.firebase.firestore.QuerySnapshot;

import org.json.JSONObject;

/**
 * Payloads of the query events ("query:success", "query:error", "query:snapshot:event").
 */
public class QueryEvent
{
	public static String formatErrorForEvent( String collectionIdentifier, String queryIdentifier, String message )
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put( "identifier", collectionIdentifier );
			json.put( "queryIdentifier", queryIdentifier );
			// With a null message putOpt adds nothing, so a success payload has no "error" key.
			json.putOpt( "error", message );
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{}";
	}


	public static String formatQuerySnapshotForEvent( String collectionIdentifier, String queryIdentifier, QuerySnapshot snapshot )
	{
		return formatQuerySnapshotForEvent( collectionIdentifier, queryIdentifier, snapshot, null );
	}


	public static String formatQuerySnapshotForEvent( String collectionIdentifier, String queryIdentifier, QuerySnapshot snapshot, String error )
	{
		try
		{
			JSONObject json = new JSONObject( formatErrorForEvent( collectionIdentifier, queryIdentifier, error ) );
			// A null snapshot leaves only the identifiers and any error in the payload.
			if (snapshot != null)
			{
				json.put( "snapshot", FirestoreHelpers.querySnapshotToJSONObject( snapshot ) );
			}
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{}";
	}
}
