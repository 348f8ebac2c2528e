/*
 * Tests the Realtime Database extension through an AirHost, working with string identifiers that
 * the extension hands out for references and queries. Each test writes under a fresh random child
 * of the root. set() writes a value and waits for a successful write event, and once() reads a
 * reference's children in one shot. keys() lists the child keys a value listener first sees on a
 * query, and scores() seeds four scored children for the query test. Results arrive as events
 * whose JSON payload holds a snapshot with key, value, priority and children.
 */
package com.elsarix.extension.firebase.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import java.util.Map;
import java.util.UUID;

@RunWith( RobolectricTestRunner.class )
public class DatabaseTest
{
	private final AirHost host = new AirHost();
	/** The replacement keeps its data for the whole run: each test writes under its own root. */
	private String root;


	@Before
	public void load() throws Exception
	{
		host.extension( DatabaseExtension.class.getName() );
		// getReference returns an identifier, not data. Every other reference in a test is derived
		// from it through child().
		root = (String) host.call( "getReference", "test-" + UUID.randomUUID() );
	}


	private static Map<String, Object> value( String type, Object value )
	{
		// Values travel as a type name plus the raw value: value("int", 1) becomes {type=int,
		// value=1}, and Object values are JSON text.
		return Map.of( "type", type, "value", value );
	}


	/** The data of the next event with that code. */
	private JSONObject event( String code ) throws Exception
	{
		assertTrue( code, host.waitFor( code, 2 ) );
		for (int i = host.events.size() - 1; ; i--)
		{
			if (host.events.get( i ).startsWith( code + " " )) return new JSONObject( host.events.get( i ).substring( code.length() + 1 ) );
		}
	}


	private String child( String reference, String path ) throws Exception
	{
		return (String) host.call( "databasereference_child", reference, path );
	}


	private void set( String reference, Map<String, Object> value, String priority ) throws Exception
	{
		// setValue must return true and the completion event must report success. A null priority
		// leaves the child without one, as the onDisconnect test's output shows.
		assertEquals( true, host.call( "databasereference_setValue", reference, value, priority ) );
		assertTrue( event( "database:write:complete" ).getBoolean( "success" ) );
	}


	private JSONArray once( String reference ) throws Exception
	{
		host.call( "databasereference_once", reference );
		// The call's own result is ignored here; the snapshot comes in database:once, and only its
		// children array is kept.
		return event( "database:once" ).getJSONObject( "snapshot" ).getJSONArray( "children" );
	}


	/** The keys of the children a value listener on the query first hears. */
	private List<String> keys( String query ) throws Exception
	{
		// The listener stays attached after this returns. The keys come from the first value
		// event, in the order the query sorts them.
		host.call( "query_addValueListener", query );
		JSONArray children = event( "database:value:changed" ).getJSONObject( "snapshot" ).getJSONArray( "children" );
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < children.length(); i++) keys.add( children.getJSONObject( i ).getString( "key" ) );
		return keys;
	}


	private String scores() throws Exception
	{
		String scores = child( root, "scores" );
		set( scores, value( "Object", "{\"a\": {\"score\": 30}, \"b\": {\"score\": 10}, \"c\": {\"score\": 20}, \"d\": {\"score\": 40}}" ), null );
		return scores;
	}


	@Test
	public void referencesNavigate() throws Exception
	{
		String ada = child( root, "users/ada" );
		assertEquals( "ada", host.call( "databasereference_getKey", ada ) );
		assertEquals( "users", host.call( "databasereference_getKey", host.call( "databasereference_getParent", ada ) ) );
		// The root reference has the empty key.
		assertEquals( "", host.call( "databasereference_getKey", host.call( "databasereference_getRoot", ada ) ) );
		String first = (String) host.call( "databasereference_getKey", host.call( "databasereference_push", root ) );
		String second = (String) host.call( "databasereference_getKey", host.call( "databasereference_push", root ) );
		// Push keys are 20 characters long, and a later push sorts after an earlier one.
		assertEquals( 20, first.length() );
		assertTrue( first.compareTo( second ) < 0 );
		host.call( "databasereference_dispose", ada );
		// A disposed identifier no longer resolves, so getKey gives the empty string, as it does
		// for any unknown identifier.
		assertEquals( "", host.call( "databasereference_getKey", ada ) );
		String fromUrl = (String) host.call( "getReferenceFromUrl", "https://example-default-rtdb.firebaseio.com/users/alan" );
		// A reference built from a URL takes its key from the last path segment.
		assertEquals( "alan", host.call( "databasereference_getKey", fromUrl ) );
		assertEquals( "in-memory", host.call( "getSdkVersion" ) );
	}


	@Test
	public void writesShowInTheNextOnce() throws Exception
	{
		String users = child( root, "users" );
		set( child( users, "ada" ), value( "Object", "{\"name\": \"Ada\", \"born\": 1815}" ), null );
		set( child( users, "alan" ), value( "String", "Alan" ), "7" );
		// In one updateChildren write, a null valueWithProperties deletes ada/born while the
		// second entry adds ada/title.
		host.call( "databasereference_updateChildren", users, "[{\"path\": \"ada/born\", \"valueWithProperties\": null}, {\"path\": \"ada/title\", \"valueWithProperties\": {\"type\": \"String\", \"value\": \"Countess\"}}]" );
		assertEquals( "updateChildren", event( "database:write:complete" ).getString( "operation" ) );
		JSONArray children = once( users );
		// Children come back sorted by key, so ada is first and alan second. alan keeps the
		// priority given as the string 7.
		assertEquals( "{\"name\":\"Ada\",\"title\":\"Countess\"}", children.getJSONObject( 0 ).getJSONObject( "value" ).toString() );
		assertEquals( "7", children.getJSONObject( 1 ).getString( "priority" ) );
		host.call( "databasereference_removeValue", child( users, "alan" ) );
		event( "database:write:complete" );
		assertEquals( 1, once( users ).length() );
	}


	@Test
	public void listenersHearWritesUntilRemoved() throws Exception
	{
		String items = child( root, "items" );
		host.call( "query_addValueListener", items );
		host.call( "query_addChildListener", items );
		set( child( items, "a" ), value( "int", 1 ), null );
		// The value listener sees the whole items object, so the new child shows as a field a with
		// value 1.
		assertEquals( 1, event( "database:value:changed" ).getJSONObject( "snapshot" ).getJSONObject( "value" ).getInt( "a" ) );
		assertEquals( "a", event( "database:child:added" ).getJSONObject( "snapshot" ).getString( "key" ) );
		set( child( items, "a" ), value( "int", 2 ), null );
		// A second write to the same child counts as a change, not an addition, and its snapshot
		// value is the new number.
		assertEquals( 2, event( "database:child:changed" ).getJSONObject( "snapshot" ).getInt( "value" ) );

		host.call( "query_removeValueListener", items );
		host.call( "query_removeChildListener", items );
		// Only events after this point are checked. set() below still waits for its write to
		// complete.
		int before = host.events.size();
		set( child( items, "b" ), value( "int", 3 ), null );
		assertFalse( host.events.subList( before, host.events.size() ).stream().anyMatch( e -> e.startsWith( "database:value" ) || e.startsWith( "database:child" ) ) );
	}


	@Test
	public void queriesOrderBoundAndLimit() throws Exception
	{
		String scores = scores();
		String byScore = (String) host.call( "query_orderByChild", scores, "score" );
		// Sorted by score the order is b 10, c 20, a 30, d 40. The first two are b and c, and the
		// last one is d.
		assertEquals( List.of( "b", "c" ), keys( (String) host.call( "query_limitToFirst", byScore, 2 ) ) );
		assertEquals( List.of( "d" ), keys( (String) host.call( "query_limitToLast", byScore, 1 ) ) );
		// The bounds keep scores from 15 to 30 inclusive, giving c 20 then a 30. An int lower
		// bound and a Number upper bound can be mixed.
		assertEquals( List.of( "c", "a" ), keys( (String) host.call( "query_endAt",
				host.call( "query_startAt", byScore, value( "int", 15 ), null ), value( "Number", 30.0 ), null ) ) );

		String byKey = (String) host.call( "query_orderByKey", scores );
		// Key ordering with string bounds b to c keeps exactly those two keys.
		assertEquals( List.of( "b", "c" ), keys( (String) host.call( "query_endAt",
				host.call( "query_startAt", byKey, value( "String", "b" ), null ), value( "String", "c" ), null ) ) );

		String levels = child( root, "levels" );
		set( levels, value( "Object", "{\"x\": 3, \"y\": 5, \"z\": 3, \"w\": \"text\", \"v\": true}" ), null );
		String byValue = (String) host.call( "query_orderByValue", levels );
		// Ordering by value puts the boolean v first, then numbers with ties broken by key (x 3, z
		// 3, y 5), then the string w.
		assertEquals( List.of( "v", "x", "z", "y", "w" ), keys( byValue ) );
		assertEquals( List.of( "x", "z" ), keys( (String) host.call( "query_equalTo", byValue, value( "int", 3 ), null ) ) );
		// Starting at value 3 with key y drops x, whose key sorts before y among the 3s, but keeps
		// z and everything after it.
		assertEquals( List.of( "z", "y", "w" ), keys( (String) host.call( "query_startAt", byValue, value( "int", 3 ), "y" ) ) );

		String ranked = child( root, "ranked" );
		set( child( ranked, "second" ), value( "String", "silver" ), "2" );
		set( child( ranked, "first" ), value( "String", "gold" ), "1" );
		set( child( ranked, "none" ), value( "String", "none" ), null );
		// Priorities are given as strings here. The child with no priority sorts before first (1)
		// and second (2).
		assertEquals( List.of( "none", "first", "second" ), keys( (String) host.call( "query_orderByPriority", ranked ) ) );
	}


	@Test
	public void invalidQueryIsAnErrorAndNoQuery() throws Exception
	{
		String byKey = (String) host.call( "query_orderByKey", root );
		assertEquals( null, host.call( "query_orderByValue", byKey ) );
		// A second orderBy on a query returns null, and the extension error carries the SDK's
		// message.
		assertTrue( host.events.get( host.events.size() - 1 ).startsWith( "extension:error You can't combine multiple orderBy calls" ) );
		// A numeric startAt on a key-ordered query also gives null instead of a query.
		assertEquals( null, host.call( "query_startAt", byKey, value( "int", 3 ), null ) );
	}


	@Test
	public void unknownIdentifierGivesEmptyOrFalse() throws Exception
	{
		// For an unknown reference, calls that return an identifier give the empty string, and
		// calls that start an action give false.
		assertEquals( "", host.call( "databasereference_child", "no-such-reference", "a" ) );
		assertEquals( "", host.call( "query_orderByKey", "no-such-reference" ) );
		assertEquals( "", host.call( "databasereference_runTransaction", "no-such-reference", true ) );
		assertEquals( false, host.call( "databasereference_once", "no-such-reference" ) );
		assertEquals( false, host.call( "query_addValueListener", "no-such-reference" ) );
	}


	@Test
	public void transactionCommitsTheAnswerOrAborts() throws Exception
	{
		String likes = child( root, "likes" );
		set( likes, value( "int", 1 ), null );
		String commit = (String) host.call( "databasereference_runTransaction", likes, true );
		// The transaction asks for the new value through a step event. It carries the current
		// snapshot, its path and a resultId to answer with.
		JSONObject step = event( "database:transaction:step" );
		assertEquals( 1, step.getJSONObject( "snapshot" ).getInt( "value" ) );
		// Answering with shouldAbort false and resultData 2 commits 2. The complete event names
		// the id that runTransaction returned.
		host.call( "databasereference_resultForTransaction", likes, step.getString( "path" ), step.getString( "resultId" ),
				Map.of( "shouldAbort", false, "resultData", Map.of( "valueWithProperties", value( "int", 2 ) ) ) );
		JSONObject committed = event( "database:transaction:complete" );
		assertEquals( commit, committed.getString( "transactionId" ) );
		assertTrue( committed.getBoolean( "committed" ) );

		host.call( "databasereference_runTransaction", likes, true );
		step = event( "database:transaction:step" );
		// Aborting needs only shouldAbort true. The complete event then reports committed false,
		// and the stored value stays 2.
		host.call( "databasereference_resultForTransaction", likes, step.getString( "path" ), step.getString( "resultId" ), Map.of( "shouldAbort", true ) );
		assertFalse( event( "database:transaction:complete" ).getBoolean( "committed" ) );
		host.call( "databasereference_once", likes );
		assertEquals( 2, event( "database:once" ).getJSONObject( "snapshot" ).getInt( "value" ) );
	}


	@Test
	public void onDisconnectWritesApplyWhenOfflineUnlessCancelled() throws Exception
	{
		String presence = child( root, "presence" );
		set( child( presence, "typing" ), value( "Boolean", true ), null );
		// Queues disconnect writes: ada set to offline, lastSeen 5 under presence, typing removed,
		// and alan set then cancelled.
		host.call( "disconnect_setValue", child( presence, "ada" ), value( "String", "offline" ), null );
		host.call( "disconnect_updateChildren", presence, List.of( Map.of( "path", "lastSeen", "valueWithProperties", value( "int", 5 ) ) ) );
		host.call( "disconnect_removeValue", child( presence, "typing" ) );
		String alan = child( presence, "alan" );
		host.call( "disconnect_setValue", alan, value( "String", "gone" ), null );
		// Cancelling alan's queued write returns true and keeps alan out of the final data.
		assertEquals( true, host.call( "disconnect_cancel", alan ) );
		host.call( "goOffline" );
		// Going offline applies the queued writes. After reconnecting, once() sees ada and
		// lastSeen in key order, with typing gone.
		host.call( "goOnline" );
		assertEquals( "[{\"key\":\"ada\",\"value\":\"offline\",\"priority\":null},{\"key\":\"lastSeen\",\"value\":5,\"priority\":null}]", once( presence ).toString() );
	}


	@Test
	public void offlineWritesArePurgedOrSentOnReconnect() throws Exception
	{
		// Keeping the root synced must be accepted before the test goes offline.
		assertEquals( true, host.call( "databasereference_keepSynced", root, true ) );
		String a = child( root, "a" );
		host.call( "goOffline" );
		host.call( "databasereference_setValue", a, value( "int", 1 ), null );
		// Purging drops the write made while offline: its completion event reports failure and the
		// root stays empty.
		host.call( "purgeOutstandingWrites" );
		assertFalse( event( "database:write:complete" ).getBoolean( "success" ) );
		assertEquals( 0, once( root ).length() );
		host.call( "databasereference_setValue", a, value( "int", 2 ), null );
		// A write made while offline is held and sent on reconnect, completing with success.
		host.call( "goOnline" );
		assertTrue( event( "database:write:complete" ).getBoolean( "success" ) );
		assertNotEquals( 0, once( root ).length() );
	}
}
