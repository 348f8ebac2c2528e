/*
 * Stand-in for the Firebase Realtime Database (a location), which no registry serves: part of a
 * small working in-memory replacement (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.Map;

public class DatabaseReference extends Query
{
	public interface CompletionListener
	{
		void onComplete( DatabaseError error, DatabaseReference ref );
	}


	private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static long _lastPushTime;
	private static final int[] _lastRandom = new int[ 12 ];


	DatabaseReference( Repo repo, String path )
	{
		super( repo, path );
	}


	public DatabaseReference child( String pathString )
	{
		return new DatabaseReference( repo, Repo.join( path, pathString ) );
	}


	/** A new child with a unique key that sorts after the keys pushed before it. */
	public DatabaseReference push()
	{
		return child( pushId() );
	}


	private static synchronized String pushId()
	{
		long now = System.currentTimeMillis();
		char[] id = new char[ 20 ];
		long t = now;
		for (int i = 7; i >= 0; i--)
		{
			id[i] = PUSH_CHARS.charAt( (int) (t % 64) );
			t /= 64;
		}
		if (now != _lastPushTime)
		{
			for (int i = 0; i < 12; i++) _lastRandom[i] = RANDOM.nextInt( 64 );
		}
		else
		{
			int i = 11;
			while (i >= 0 && _lastRandom[i] == 63) _lastRandom[i--] = 0;
			if (i >= 0) _lastRandom[i]++;
		}
		_lastPushTime = now;
		for (int i = 0; i < 12; i++) id[ 8 + i ] = PUSH_CHARS.charAt( _lastRandom[i] );
		return new String( id );
	}


	public DatabaseReference getParent()
	{
		if (path.isEmpty()) return null;
		int slash = path.lastIndexOf( '/' );
		return new DatabaseReference( repo, slash < 0 ? "" : path.substring( 0, slash ) );
	}


	public DatabaseReference getRoot()
	{
		return new DatabaseReference( repo, "" );
	}


	public String getKey()
	{
		return path.isEmpty() ? null : path.substring( path.lastIndexOf( '/' ) + 1 );
	}


	public void setValue( Object value, Object priority, CompletionListener listener )
	{
		Repo.normalise( value );
		repo.write( () -> repo.set( path, value, priority, true ), listener, this );
	}


	public void setValue( Object value, CompletionListener listener )
	{
		setValue( value, null, listener );
	}


	public void updateChildren( Map<String, Object> update, CompletionListener listener )
	{
		repo.write( () -> repo.update( path, update ), listener, this );
	}


	public void removeValue( CompletionListener listener )
	{
		setValue( null, listener );
	}


	public OnDisconnect onDisconnect()
	{
		return new OnDisconnect( repo, path );
	}


	/**
	 * Runs the handler off the main thread on the current data, and commits its result when the
	 * data has not changed meanwhile, else runs it again on the new data.
	 */
	public void runTransaction( Transaction.Handler handler, boolean fireLocalEvents )
	{
		// fireLocalEvents is never read: listeners hear only the committed result, through
		// repo.changed. With true, Firebase also raises local events for the value the handler
		// returns before the server commits it.
		new Thread( () ->
		{
			try
			{
				for (int attempt = 0; attempt < 25; attempt++)
				{
					Object before = repo.get( path );
					Transaction.Result result = handler.doTransaction( new MutableData( getKey(), before, repo.priority( path ) ) );
					if (!result.success)
					{
						DataSnapshot snapshot = snapshot();
						repo.post( () -> handler.onComplete( null, false, snapshot ) );
						return;
					}
					boolean committed;
					synchronized (repo)
					{
						committed = java.util.Objects.equals( before, repo.get( path ) );
						if (committed) repo.set( path, result.data.getValue(), result.data.getPriority(), true );
					}
					if (committed)
					{
						repo.changed();
						DataSnapshot snapshot = snapshot();
						repo.post( () -> handler.onComplete( null, true, snapshot ) );
						return;
					}
				}
				repo.post( () -> handler.onComplete( new DatabaseError( -1, "The transaction was overridden by a subsequent set" ), false, snapshot() ) );
			}
			catch (Exception e)
			{
				repo.post( () -> handler.onComplete( DatabaseError.fromException( e ), false, null ) );
			}
		} ).start();
	}


	@Override
	public String toString()
	{
		// At the root this gives the URL with a trailing slash, and keys are not percent-encoded.
		// Firebase's toString gives the bare database URL for the root and encodes each key.
		return repo.url + "/" + path;
	}
}
