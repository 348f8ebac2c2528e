/*
 * Stand-in for Cloud Firestore, which no registry serves: a small working in-memory replacement.
 * Collections and documents by path with ids made on add and document(); set (with merge and merge
 * fields), update (NOT_FOUND on a missing document), delete and get; queries with filters, order,
 * cursors and limits; snapshot listeners with document changes; transactions run off the calling
 * thread, again after a retryable error; write batches; settings; the network switch (reads from
 * the server fail while it is off). Tasks complete on the main looper, or at once when made off the
 * main thread.
 */
package com.google.firebase.firestore;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.EnumSet;

public class FirebaseFirestore
{
	private static FirebaseFirestore _instance;
	/** How many times a transaction's function runs at most. */
	private static final int MAX_ATTEMPTS = 5;
	/** Errors that a transaction's retry can't mend; any other FirebaseFirestoreException runs it again. */
	private static final EnumSet<FirebaseFirestoreException.Code> PERMANENT = EnumSet.of( FirebaseFirestoreException.Code.INVALID_ARGUMENT,
			FirebaseFirestoreException.Code.NOT_FOUND, FirebaseFirestoreException.Code.PERMISSION_DENIED, FirebaseFirestoreException.Code.OUT_OF_RANGE,
			FirebaseFirestoreException.Code.UNIMPLEMENTED, FirebaseFirestoreException.Code.DATA_LOSS );

	final Store store = new Store();
	private volatile boolean _networkEnabled = true;
	private FirebaseFirestoreSettings _settings = new FirebaseFirestoreSettings.Builder().build();


	public static synchronized FirebaseFirestore getInstance()
	{
		// No app needs initialising in this stub; Firestore's getInstance throws
		// IllegalStateException without a default FirebaseApp.
		if (_instance == null) _instance = new FirebaseFirestore();
		return _instance;
	}


	public static void setLoggingEnabled( boolean loggingEnabled )
	{
		// Only logs this line; Firestore sets its own log level instead.
		Log.i( "Firestore", "logging " + (loggingEnabled ? "enabled" : "disabled") );
	}


	/** The path, when it has an odd (a collection) or even (a document) number of segments. */
	static String checkPath( String path, boolean collection )
	{
		if (path == null || path.isEmpty()) throw new IllegalArgumentException( "Provided path must not be empty." );
		String trimmed = path.replaceAll( "^/+|/+$", "" );
		String[] segments = trimmed.split( "/" );
		for (String s : segments) if (s.isEmpty()) throw new IllegalArgumentException( "Invalid path (" + path + "). Paths must not contain // in them." );
		if ((segments.length % 2 == 1) != collection)
			throw new IllegalArgumentException( "Invalid " + (collection ? "collection" : "document") + " reference. " + (collection ? "Collection" : "Document")
					+ " references must have an " + (collection ? "odd" : "even") + " number of segments, but " + trimmed + " has " + segments.length );
		return trimmed;
	}


	SnapshotMetadata metadata()
	{
		return new SnapshotMetadata( !_networkEnabled );
	}


	void checkSource( Source source ) throws FirebaseFirestoreException
	{
		if (source == Source.SERVER && !_networkEnabled)
			throw new FirebaseFirestoreException( "Failed to get documents from server. The network is disabled.", FirebaseFirestoreException.Code.UNAVAILABLE );
	}


	public FirebaseFirestoreSettings getFirestoreSettings()
	{
		return _settings;
	}


	public void setFirestoreSettings( FirebaseFirestoreSettings settings )
	{
		// Accepted at any time here; Firestore throws IllegalStateException once the instance has
		// started.
		_settings = settings;
	}


	public Task<Void> disableNetwork()
	{
		return store.task( () ->
		{
			_networkEnabled = false;
			return null;
		} );
	}


	public Task<Void> enableNetwork()
	{
		return store.task( () ->
		{
			_networkEnabled = true;
			return null;
		} );
	}


	public CollectionReference collection( String collectionPath )
	{
		return new CollectionReference( this, collectionPath );
	}


	public DocumentReference document( String documentPath )
	{
		return new DocumentReference( this, documentPath );
	}


	public WriteBatch batch()
	{
		return new WriteBatch( this );
	}


	/**
	 * Runs the function on a thread of its own and commits its writes; when a document it read
	 * has changed meanwhile it runs again, up to five times.
	 */
	public <TResult> Task<TResult> runTransaction( Transaction.Function<TResult> function )
	{
		TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
		new Thread( () ->
		{
			try
			{
				for (int attempt = 1; ; attempt++)
				{
					Transaction transaction = new Transaction( this );
					TResult result;
					try
					{
						result = function.apply( transaction );
					}
					catch (FirebaseFirestoreException e)
					{
						// as with a failed commit, a code that may pass next time runs the function again
						if (attempt == MAX_ATTEMPTS || PERMANENT.contains( e.getCode() )) throw e;
						continue;
					}
					if (transaction.commit())
					{
						store.post( () -> source.setResult( result ) );
						return;
					}
					if (attempt == MAX_ATTEMPTS) throw new FirebaseFirestoreException( "Transaction failed all retries.", FirebaseFirestoreException.Code.ABORTED );
				}
			}
			catch (Exception e)
			{
				store.post( () -> source.setException( e ) );
			}
		} ).start();
		return source.getTask();
	}
}
