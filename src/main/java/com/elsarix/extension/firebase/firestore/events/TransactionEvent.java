/*
 * Holds the transaction event names and builds their JSON payloads: a code and a message for
 * errors, and a single "snapshot" key for a document that was read.
 */
package com.elsarix.extension.firebase.firestore.events;

import com.elsarix.extension.firebase.firestore.controller.FirestoreHelpers;
import com.google.firebase.firestore.DocumentSnapshot;

import org.json.JSONObject;

/**
 * Payloads of the transaction and write batch events.
 */
public class TransactionEvent
{
	/** {snapshot}: a document the transaction read */
	public static final String GET_DOCUMENT			= "transaction:getDocument";
	/** {code, message}: a transaction operation failed */
	public static final String ERROR				= "transaction:error";


	public static String formatForErrorEvent( int code, String message )
	{
		try
		{
			JSONObject json = new JSONObject();
			// The delete, get, set and update tasks all pass -1 here.
			json.put( "code", code );
			json.put( "message", message );
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{}";
	}


	public static String formatDocumentSnapshotForEvent( DocumentSnapshot snapshot )
	{
		try
		{
			JSONObject json = new JSONObject();
			// FirestoreHelpers converts the snapshot to a JSONObject, so it is nested in the
			// payload rather than stringified.
			json.put( "snapshot", FirestoreHelpers.documentSnapshotToJSONObject( snapshot ) );
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{}";
	}
}
