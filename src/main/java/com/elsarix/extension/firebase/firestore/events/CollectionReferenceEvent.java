/*
 * Builds the JSON strings carried by collection events. Each method puts the collection identifier
 * and the task identifier into one JSONObject, plus either the new document's identifier or the
 * error message.
 */
package com.elsarix.extension.firebase.firestore.events;

import org.json.JSONObject;

/**
 * Payloads of the collection events ("add:success", "add:error").
 */
public class CollectionReferenceEvent
{
	public static String formatDocumentReferenceForEvent( String collectionIdentifier, String documentIdentifier, String taskIdentifier )
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put( "identifier", collectionIdentifier );
			json.put( "documentIdentifier", documentIdentifier );
			json.put( "taskIdentifier", taskIdentifier );
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only when building the JSON throws, so listeners get an empty object rather than
		// null.
		return "{}";
	}


	public static String formatErrorForEvent( String collectionIdentifier, String message, String taskIdentifier )
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put( "identifier", collectionIdentifier );
			json.put( "taskIdentifier", taskIdentifier );
			json.put( "error", message );
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "{}";
	}
}
