/*
 * Stand-in for the Firebase Realtime Database (an operation's error), which no registry serves: part of a small
 * working in-memory replacement (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseError
{
	public static final int WRITE_CANCELED = -25;
	public static final int USER_CODE_EXCEPTION = -11;

	private final int _code;
	private final String _message;

	DatabaseError( int code, String message )
	{
		_code = code;
		_message = message;
	}

	public static DatabaseError fromException( Throwable e )
	{
		return new DatabaseError( USER_CODE_EXCEPTION, "User code called from the Firebase Database runloop threw an exception:\n" + e.getMessage() );
	}

	public int getCode()
	{
		return _code;
	}

	public String getMessage()
	{
		return _message;
	}

	public String getDetails()
	{
		return "";
	}

	public DatabaseException toException()
	{
		return new DatabaseException( "Firebase Database error: " + _message );
	}
}
