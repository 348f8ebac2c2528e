/*
 * Stand-in for the Firebase Realtime Database, which no registry serves: a small working in-memory
 * replacement. A tree of values with priorities and push ids; set, update and remove with
 * completion listeners; value and child listeners; queries; transactions run off the main thread;
 * onDisconnect writes, which goOffline applies as a server would on a dropped connection, and
 * writes made offline, which goOnline completes and purgeOutstandingWrites drops. The database URL
 * is the system property "firebase.database.url".
 */
package com.google.firebase.database;

public class FirebaseDatabase
{
	private static FirebaseDatabase _instance;

	private final Repo _repo;


	private FirebaseDatabase( String url )
	{
		_repo = new Repo( url.endsWith( "/" ) ? url.substring( 0, url.length() - 1 ) : url );
	}


	public static synchronized FirebaseDatabase getInstance()
	{
		if (_instance == null) _instance = new FirebaseDatabase( System.getProperty( "firebase.database.url", "https://example-default-rtdb.firebaseio.com" ) );
		return _instance;
	}


	public static String getSdkVersion()
	{
		// A fixed text in this stub; the SDK returns its own version number.
		return "in-memory";
	}


	public DatabaseReference getReference()
	{
		return new DatabaseReference( _repo, "" );
	}


	public DatabaseReference getReference( String path )
	{
		return getReference().child( path );
	}


	public DatabaseReference getReferenceFromUrl( String url )
	{
		if (url == null || !(url.equals( _repo.url ) || url.startsWith( _repo.url + "/" )))
			throw new DatabaseException( "Invalid URL (" + url + ") passed to getReference(). URL was expected to match configured Database URL: " + _repo.url );
		return getReference( url.substring( _repo.url.length() ) );
	}


	public void goOnline()
	{
		_repo.goOnline();
	}


	public void goOffline()
	{
		_repo.goOffline();
	}


	public void purgeOutstandingWrites()
	{
		_repo.purgeOutstandingWrites();
	}
}
