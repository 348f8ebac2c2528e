/*
 * Builds the JSON strings for document events. formatErrorForEvent makes the base object with the
 * identifier and the task identifier, and the other methods reuse it. The success form does so by
 * passing a null message, and the snapshot forms parse that base string back and add a "snapshot"
 * key.
 */
package com.elsarix.extension.firebase.firestore.events;

import com.elsarix.extension.firebase.firestore.controller.FirestoreHelpers;
import com.google.firebase.firestore.DocumentSnapshot;

import org.json.JSONObject;

/**
 * Payloads of the document events ("get:", "set:", "update:" success and error, "snapshot:event").
 */
public class DocumentReferenceEvent
{
	public static String formatForEvent( String documentIdentifier, String taskIdentifier )
	{
		return formatErrorForEvent( documentIdentifier, null, taskIdentifier );
	}


	public static String formatErrorForEvent( String documentIdentifier, String message, String taskIdentifier )
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put( "identifier", documentIdentifier );
			json.put( "taskIdentifier", taskIdentifier );
			// putOpt skips a null message, so success payloads carry no "error" key at all.
			json.putOpt( "error", message );
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{}";
	}


	public static String formatDocumentSnapshotForEvent( String documentIdentifier, DocumentSnapshot snapshot, String taskIdentifier )
	{
		return formatDocumentSnapshotForEvent( documentIdentifier, snapshot, taskIdentifier, null );
	}


	public static String formatDocumentSnapshotForEvent( String documentIdentifier, DocumentSnapshot snapshot, String taskIdentifier, String error )
	{
		try
		{
			// Rebuilding from the base string keeps the identifier, task identifier and error keys
			// defined in one place.
			JSONObject json = new JSONObject( formatErrorForEvent( documentIdentifier, error, taskIdentifier ) );
			if (snapshot != null)
			{
				json.put( "snapshot", FirestoreHelpers.documentSnapshotToJSONObject( snapshot ) );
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
