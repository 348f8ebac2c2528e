/*
 * Stand-in for the Firebase Realtime Database (writes the server makes when the client disconnects), which no registry serves: part of a small
 * working in-memory replacement (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.util.Map;

public class OnDisconnect
{
	private final Repo _repo;
	private final String _path;

	OnDisconnect( Repo repo, String path )
	{
		_repo = repo;
		_path = path;
	}

	public void setValue( Object value, String priority, DatabaseReference.CompletionListener listener )
	{
		_repo.onDisconnect( _path, () -> _repo.set( _path, value, priority, true ), listener );
	}

	public void setValue( Object value, DatabaseReference.CompletionListener listener )
	{
		_repo.onDisconnect( _path, () -> _repo.set( _path, value, null, true ), listener );
	}

	public void updateChildren( Map<String, Object> update, DatabaseReference.CompletionListener listener )
	{
		_repo.onDisconnect( _path, () -> _repo.update( _path, update ), listener );
	}

	public void removeValue( DatabaseReference.CompletionListener listener )
	{
		_repo.onDisconnect( _path, () -> _repo.set( _path, null, null, true ), listener );
	}

	public void cancel( DatabaseReference.CompletionListener listener )
	{
		_repo.cancelOnDisconnect( _path, listener );
	}
}
