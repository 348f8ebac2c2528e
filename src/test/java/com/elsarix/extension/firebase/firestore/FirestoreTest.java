/*
 * Tests the Firestore extension through an AirHost, using the string identifiers the extension
 * returns for collections, documents, queries and listeners. Each test works in its own randomly
 * named collection. Writes, reads and queries complete through events such as set:success,
 * get:success and query:success, whose JSON event() parses. document() creates, sets and waits for
 * a document, get() fetches a snapshot, and the scores() helpers run a query and list each
 * result's score in order. Queries are passed as JSON holding an options array of filters, orders,
 * cursors and limits.
 */
package com.elsarix.extension.firebase.firestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import example.AirHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith( RobolectricTestRunner.class )
public class FirestoreTest
{
	private final AirHost host = new AirHost();
	/** The replacement keeps its data for the whole run: each test has its own collection. */
	private String collection;


	@Before
	public void load() throws Exception
	{
		host.extension( FirestoreExtension.class.getName() );
		collection = (String) host.call( "collection", "test-" + UUID.randomUUID() );
	}


	/** The data of the next event with that code. */
	private JSONObject event( String code ) throws Exception
	{
		assertTrue( code, host.waitFor( code, 2 ) );
		for (int i = host.events.size() - 1; ; i--)
		{
			// Math.min keeps substring in range for events that are only their code. For
			// set:success the code length is 11, so the start is min(12, 11) = 11 and data is
			// empty, which the next line turns into {}.
			String data = host.events.get( i ).substring( Math.min( code.length() + 1, host.events.get( i ).length() ) );
			if (host.events.get( i ).startsWith( code + " " )) return new JSONObject( data.isEmpty() ? "{}" : data );
		}
	}


	private String document( String id, String json ) throws Exception
	{
		String document = (String) host.call( "collection_document", collection, id );
		host.call( "document_set", document, json, null );
		// Waits for the write so later reads and queries see the document.
		event( "set:success" );
		return document;
	}


	private JSONObject get( String document ) throws Exception
	{
		// null is passed as the source here; settingsNetworkAndLogging passes server instead.
		host.call( "document_get", document, null );
		return event( "get:success" ).getJSONObject( "snapshot" );
	}


	/** The scores of the documents a query over four scores finds, in order. */
	private List<Integer> scores( String options ) throws Exception
	{
		// Runs query_query on the test's collection with the default argument, wrapping the option
		// array as {"options": ...}.
		host.call( "query_query", collection, "default", "{\"options\": " + options + "}" );
		return scores();
	}


	/** The scores of the documents the last query found, in order. */
	private List<Integer> scores() throws Exception
	{
		JSONArray documents = event( "query:success" ).getJSONObject( "snapshot" ).getJSONArray( "documents" );
		List<Integer> scores = new ArrayList<>();
		// Every result must have a numeric score field, or getInt throws.
		for (int i = 0; i < documents.length(); i++) scores.add( documents.getJSONObject( i ).getJSONObject( "data" ).getInt( "score" ) );
		return scores;
	}


	private void fourScores() throws Exception
	{
		// Scores are a 30, b 10, c 20 and d 40. Only d has no tags, and only b and c are tagged
		// blue.
		document( "a", "{\"score\": 30, \"tags\": [\"red\"]}" );
		document( "b", "{\"score\": 10, \"tags\": [\"blue\"]}" );
		document( "c", "{\"score\": 20, \"tags\": [\"red\", \"blue\"]}" );
		document( "d", "{\"score\": 40}" );
	}


	@Test
	public void reportsSupportVersionAndImplementation() throws Exception
	{
		assertEquals( true, host.call( "isSupported" ) );
		assertEquals( "26.1.0", host.call( "version" ) );
		assertEquals( "Android", host.call( "implementation" ) );
	}


	@Test
	public void settingsNetworkAndLogging() throws Exception
	{
		host.call( "setFirestoreSettings", "{\"isSslEnabled\": false, \"host\": \"localhost:8080\", \"cacheSettings\": {\"type\": \"memory\"}}" );
		JSONObject settings = new JSONObject( (String) host.call( "getFirestoreSettings" ) );
		// The settings read back repeat the host and cache type just set.
		assertEquals( "localhost:8080", settings.getString( "host" ) );
		assertEquals( "memory", settings.getJSONObject( "cacheSettings" ).getString( "type" ) );
		String a = document( "a", "{\"score\": 1}" );
		host.call( "disableNetwork" );
		host.call( "document_get", a, "server" );
		// With the network disabled, a server read fails with an error mentioning network.
		assertTrue( event( "get:error" ).getString( "error" ).contains( "network" ) );
		host.call( "enableNetwork" );
		host.call( "setLoggingEnabled", true );
		host.call( "document_get", a, "server" );
		// After enableNetwork the same server read succeeds.
		event( "get:success" );
	}


	@Test
	public void handlesNavigate() throws Exception
	{
		String document = (String) host.call( "collection_document", collection, "ada" );
		assertEquals( "ada", host.call( "document_getId", document ) );
		// A document's parent is the identifier of the collection it was made from.
		assertEquals( collection, host.call( "document_getParent", document ) );
		String posts = (String) host.call( "document_collection", document, "posts" );
		assertEquals( "posts", host.call( "collection_getId", posts ) );
		assertEquals( host.call( "document_getPath", document ) + "/posts", host.call( "collection_getPath", posts ) );
		// The subcollection's parent resolves to the same document identifier. A top-level
		// collection has no parent and gives the empty string.
		assertEquals( document, host.call( "collection_getParent", posts ) );
		assertEquals( "", host.call( "collection_getParent", collection ) );
		// Looking a document up by its path returns the existing identifier, not a new one.
		assertEquals( document, host.call( "document", host.call( "document_getPath", document ) ) );
		host.call( "collection_dispose", posts );
		host.call( "document_dispose", document );
		assertEquals( "", host.call( "collection_getId", posts ) );
		// Disposed identifiers no longer resolve, so their getters give the empty string.
		assertEquals( "", host.call( "document_getPath", document ) );
	}


	@Test
	public void addNamesEachNewDocument() throws Exception
	{
		host.call( "collection_add", collection, "{\"name\": \"Grace\"}" );
		String first = event( "add:success" ).getString( "documentIdentifier" );
		host.call( "collection_add", collection, "{\"name\": \"Barbara\"}" );
		String second = event( "add:success" ).getString( "documentIdentifier" );
		// Each add creates a document with its own identifier, and the second document can be read
		// back through it.
		assertFalse( first.equals( second ) );
		assertEquals( "Barbara", get( second ).getJSONObject( "data" ).getString( "name" ) );
	}


	@Test
	public void setMergesOrOverwritesAndUpdateAppliesMarkers() throws Exception
	{
		String ada = document( "ada", "{\"name\": \"Ada\", \"address\": {\"city\": \"London\"}}" );
		host.call( "document_set", ada, "{\"address\": {\"street\": \"Square\"}}", "{\"type\": \"merge\"}" );
		event( "set:success" );
		// A merge set keeps city and adds street inside address.
		assertEquals( "{\"city\":\"London\",\"street\":\"Square\"}", get( ada ).getJSONObject( "data" ).getJSONObject( "address" ).toString() );
		host.call( "document_set", ada, "{\"title\": \"Countess\", \"name\": \"ignored\"}", "{\"type\": \"mergeFields\", \"fields\": [\"title\"]}" );
		event( "set:success" );
		// mergeFields writes only the listed title field, so name keeps its earlier value.
		assertEquals( "Ada", get( ada ).getJSONObject( "data" ).getString( "name" ) );
		host.call( "document_set", ada, "{\"name\": \"Ada\"}", null );
		event( "set:success" );
		// A set without options replaces the whole document, dropping address and title.
		assertEquals( "{\"name\":\"Ada\"}", get( ada ).getJSONObject( "data" ).toString() );

		host.call( "document_update", ada, "{\"visits\": {\"fieldValue\": \"increment\", \"value\": 2}, \"tags\": {\"fieldValue\": \"arrayUnion\", \"values\": [\"x\"]}, \"name\": {\"fieldValue\": \"delete\"}}" );
		event( "update:success" );
		// Field markers at work: increment on a missing field starts from zero and gives 2,
		// arrayUnion creates tags as [x], and delete removes name.
		assertEquals( "{\"visits\":2,\"tags\":[\"x\"]}", get( ada ).getJSONObject( "data" ).toString() );
		host.call( "document_delete", ada );
		host.call( "document_update", ada, "{\"visits\": 3}" );
		// Updating a deleted document fails with update:error rather than creating it.
		assertTrue( event( "update:error" ).getString( "error" ).startsWith( "No document to update" ) );
		// merge fields that are not a list
		host.call( "document_set", ada, "{\"title\": \"Countess\"}", "{\"type\": \"mergeFields\", \"fields\": \"title\"}" );
		// A fields value that is not a list makes the set fail with set:error.
		event( "set:error" );
	}


	@Test
	public void queryFiltersOrderCursorsAndLimits() throws Exception
	{
		fourScores();
		host.call( "collection_query", collection, "{\"options\": [{\"type\": \"whereGreaterThan\", \"field\": \"score\", \"value\": 15}, {\"type\": \"orderBy\", \"field\": \"score\", \"direction\": 1}, {\"type\": \"limit\", \"limit\": 2}]}" );
		// Scores above 15 are 30, 20 and 40. Direction 1 sorts them descending, and the limit
		// keeps 40 and 30.
		assertEquals( List.of( 40, 30 ), scores() );
		// The or filter matches blue tags (b 10, c 20) or score 40 (d). Starting after 10 leaves
		// 20 and 40.
		assertEquals( List.of( 20, 40 ), scores( "[{\"type\": \"where\", \"filter\": {\"type\": \"or\", \"filters\": [{\"type\": \"arrayContains\", \"field\": \"tags\", \"value\": \"blue\"}, {\"type\": \"equalTo\", \"field\": \"score\", \"value\": 40}]}}, {\"type\": \"orderBy\", \"field\": \"score\"}, {\"type\": \"startAfter\", \"fieldValues\": [10]}]" ) );
		// The in filter keeps 10 and 20, since no document has 50. Not-equal to 30 then removes
		// nothing more.
		assertEquals( List.of( 10, 20 ), scores( "[{\"type\": \"where\", \"filter\": {\"type\": \"and\", \"filters\": [{\"type\": \"inArray\", \"field\": \"score\", \"values\": [10, 20, 50]}, {\"type\": \"notEqualTo\", \"field\": \"score\", \"value\": 30}]}}, {\"type\": \"orderBy\", \"field\": \"score\"}]" ) );
		// startAt is inclusive and endBefore exclusive, so 20 up to before 40 gives 20 and 30.
		assertEquals( List.of( 20, 30 ), scores( "[{\"type\": \"orderBy\", \"field\": \"score\"}, {\"type\": \"startAt\", \"fieldValues\": [20]}, {\"type\": \"endBefore\", \"fieldValues\": [40]}]" ) );
		// documents without the ordered field are left out
		assertEquals( List.of( 10, 20, 30 ), scores( "[{\"type\": \"orderBy\", \"field\": \"tags\"}, {\"type\": \"orderBy\", \"field\": \"score\"}]" ).stream().sorted().toList() );

		String c = (String) host.call( "collection_document", collection, "c" );
		// A snapshot cursor is given by document identifier alone. Starting after c (score 20)
		// leaves 30 and 40, and ending at c keeps 10 and 20.
		assertEquals( List.of( 30, 40 ), scores( "[{\"type\": \"orderBy\", \"field\": \"score\"}, {\"type\": \"startAfterSnapshot\", \"snapshot\": {\"reference\": {\"identifier\": \"" + c + "\"}}}]" ) );
		assertEquals( List.of( 10, 20 ), scores( "[{\"type\": \"orderBy\", \"field\": \"score\"}, {\"type\": \"endAtSnapshot\", \"snapshot\": {\"reference\": {\"identifier\": \"" + c + "\"}}}]" ) );
	}


	@Test
	public void invalidQueryIsAQueryError() throws Exception
	{
		host.call( "query_query", collection, "default", "{\"options\": [{\"type\": \"startAt\", \"fieldValues\": [1]}]}" );
		// A cursor value without any orderBy is rejected, and the SDK's message arrives in a
		// query:error event.
		assertTrue( event( "query:error" ).getString( "error" ).startsWith( "Too many arguments provided to startAt()" ) );
		// a limit that is not a whole number
		host.call( "query_query", collection, "default", "{\"options\": [{\"type\": \"limit\", \"limit\": \"2\"}]}" );
		// A limit given as the string "2" is rejected the same way.
		event( "query:error" );
		// A listener with invalid options still returns an identifier, and its query:error names
		// that identifier.
		String listener = (String) host.call( "query_addEventListener", collection, "query:snapshot:event", "{\"options\": [{\"type\": \"startAt\", \"fieldValues\": [1]}]}", 0 );
		assertEquals( listener, event( "query:error" ).getString( "queryIdentifier" ) );
	}


	@Test
	public void listenersHearChangesUntilRemoved() throws Exception
	{
		String a = document( "a", "{\"score\": 1}" );
		host.call( "document_addEventListener", a, "snapshot:event", 0 );
		// Each listener first fires once with the current state, which is consumed here.
		event( "snapshot:event" );
		String listener = (String) host.call( "query_addEventListener", collection, "query:snapshot:event", null, 0 );
		event( "query:snapshot:event" );
		host.call( "document_update", a, "{\"score\": 2}" );
		assertEquals( 2, event( "snapshot:event" ).getJSONObject( "snapshot" ).getJSONObject( "data" ).getInt( "score" ) );
		JSONObject change = event( "query:snapshot:event" ).getJSONObject( "snapshot" ).getJSONArray( "documentChanges" ).getJSONObject( 0 );
		// The query event lists the update as its first document change, with changeType 1.
		assertEquals( 1, change.getInt( "changeType" ) );

		host.call( "document_removeEventListener", a, "snapshot:event" );
		host.call( "query_removeEventListener", collection, "query:snapshot:event", listener );
		int before = host.events.size();
		host.call( "document_update", a, "{\"score\": 3}" );
		event( "update:success" );
		// Matching with contains catches both snapshot:event and query:snapshot:event; only events
		// after the update began are checked.
		assertFalse( host.events.subList( before, host.events.size() ).stream().anyMatch( e -> e.contains( "snapshot:event" ) ) );
	}


	@Test
	public void transactionAppliesQueuedWritesOrAbortsWithNone() throws Exception
	{
		String counter = document( "counter", "{\"count\": 1}" );
		String other = document( "other", "{\"n\": 1}" );
		host.call( "transaction_runTransaction" );
		// The test waits for transaction:apply before queuing any reads or writes.
		event( "transaction:apply" );
		host.call( "transaction_getDocument", counter );
		// Reads inside the transaction arrive as transaction:getDocument events carrying the
		// snapshot.
		assertEquals( 1, event( "transaction:getDocument" ).getJSONObject( "snapshot" ).getJSONObject( "data" ).getInt( "count" ) );
		host.call( "transaction_setDocument", counter, "{\"count\": 2}", null );
		host.call( "transaction_update", other, "{\"n\": 2}" );
		// The queued set and update take effect on finish, after which both documents hold 2.
		host.call( "transaction_finish" );
		event( "transaction:success" );
		assertEquals( 2, get( counter ).getJSONObject( "data" ).getInt( "count" ) );
		assertEquals( 2, get( other ).getJSONObject( "data" ).getInt( "n" ) );

		host.call( "transaction_runTransaction" );
		event( "transaction:apply" );
		host.call( "transaction_setDocument", counter, "{\"count\": 99}", null );
		host.call( "transaction_deleteDocument", other );
		// Aborting discards both queued writes: counter stays 2 and other still exists.
		host.call( "transaction_abort" );
		event( "transaction:failed" );
		assertEquals( 2, get( counter ).getJSONObject( "data" ).getInt( "count" ) );
		assertTrue( get( other ).getBoolean( "exists" ) );
	}


	@Test
	public void writeBatchCommitsAllItsWrites() throws Exception
	{
		fourScores();
		String b = (String) host.call( "collection_document", collection, "b" );
		String c = (String) host.call( "collection_document", collection, "c" );
		String e = (String) host.call( "collection_document", collection, "e" );
		host.call( "writebatch_batch" );
		host.call( "writebatch_setDocument", e, "{\"score\": 50}", null );
		host.call( "writebatch_update", b, "{\"score\": {\"fieldValue\": \"increment\", \"value\": 1}}" );
		host.call( "writebatch_deleteDocument", c );
		host.call( "writebatch_commit" );
		event( "writebatch:commit:success" );
		// In one commit b is incremented to 11, c is deleted and e is added with 50, so the
		// ordered scores are 11, 30, 40, 50.
		assertEquals( List.of( 11, 30, 40, 50 ), scores( "[{\"type\": \"orderBy\", \"field\": \"score\"}]" ) );
	}


	@Test
	public void unknownIdentifierGivesEmpty() throws Exception
	{
		// For an unknown handle, calls that return identifiers give the empty string.
		assertEquals( "", host.call( "collection_document", "no-such-collection", "a" ) );
		assertEquals( "", host.call( "document_getParent", "no-such-document" ) );
		assertEquals( "", host.call( "document_collection", "no-such-document", "posts" ) );
		host.call( "document_get", "no-such-document", null );
		// For an unknown document, get reports get:error with this message instead of a snapshot.
		assertEquals( "Document reference not found", event( "get:error" ).getString( "error" ) );
	}
}
