/*
 * Wraps one DatabaseReference for ActionScript: writes and onDisconnect writes report through
 * WRITE_COMPLETE, and a transaction runs as a round trip in which each step is sent to
 * ActionScript while the thread running it waits for the answer. runTransaction registers a Step
 * under the transaction id, dispatches TRANSACTION_STEP and blocks on the Step's latch;
 * resultForTransaction, called with that id, fills in the result and releases the wait. Value and
 * child listeners come from QueryController under the same identifier.
 */
package com.elsarix.extension.firebase.database.controller;

import android.net.Uri;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.events.DatabaseEvent;
import com.elsarix.extension.firebase.database.utils.Logger;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A reference that ActionScript holds: its writes, onDisconnect writes and transactions, whose
 * events carry the reference's identifier.
 */
public class DatabaseReferenceController extends QueryController
{
	public static final String TAG = DatabaseReferenceController.class.getSimpleName();

	/** How long a transaction step waits for resultForTransaction before it aborts. */
	private static final long TRANSACTION_STEP_TIMEOUT_SECONDS = 60;


	/** A transaction step waiting for the caller's result. */
	private static class Step
	{
		/**
		 * Counted down once by resultForTransaction; awaiting it also makes the result written
		 * before the countdown visible to the waiting thread.
		 */
		final CountDownLatch answered = new CountDownLatch( 1 );
		/**
		 * Stays null if the wait times out or no answer was given, and a null result aborts.
		 */
		TransactionResult result;
	}


	private final DatabaseReference _reference;
	/**
	 * Keyed by transaction id and concurrent because steps are added and removed on the
	 * transaction's thread while resultForTransaction reads them from the caller's thread; holds
	 * at most one Step per transaction.
	 */
	private final Map<String, Step> _steps = new ConcurrentHashMap<>();


	public DatabaseReferenceController( IExtensionContext extContext, String identifier, DatabaseReference reference )
	{
		super( extContext, identifier, reference );
		_reference = reference;
	}


	public DatabaseReference getReference()
	{
		return _reference;
	}


	public String getKey()
	{
		// The root reference has no key, and it is reported as an empty string.
		return _reference.getKey() == null ? "" : _reference.getKey();
	}


	/** Reports the write's outcome with WRITE_COMPLETE. */
	private DatabaseReference.CompletionListener completion( final String operation )
	{
		// success is true exactly when error is null; format turns the error into its message, or
		// into JSON null when there is none.
		return ( error, ref ) -> _extContext.dispatchEvent( DatabaseEvent.WRITE_COMPLETE,
				DatabaseEvent.format( _identifier, "operation", operation, "success", error == null, "error", error ) );
	}


	public boolean setValue( Object value, String priority )
	{
		_reference.setValue( value, priority, completion( "setValue" ) );
		// true only means the write was queued; its outcome arrives later with WRITE_COMPLETE, as
		// for every write here.
		return true;
	}


	public boolean updateChildren( Map<String, Object> values )
	{
		_reference.updateChildren( values, completion( "updateChildren" ) );
		return true;
	}


	public boolean removeValue()
	{
		_reference.removeValue( completion( "removeValue" ) );
		return true;
	}


	//
	//	ON DISCONNECT
	//

	public boolean onDisconnect_setValue( Object value, String priority )
	{
		// Without a priority the overload that takes none is used, so no null priority is passed
		// on.
		if (priority == null)
		{
			_reference.onDisconnect().setValue( value, completion( "onDisconnect_setValue" ) );
		}
		else
		{
			_reference.onDisconnect().setValue( value, priority, completion( "onDisconnect_setValue" ) );
		}
		return true;
	}


	public boolean onDisconnect_updateChildren( Map<String, Object> values )
	{
		_reference.onDisconnect().updateChildren( values, completion( "onDisconnect_updateChildren" ) );
		return true;
	}


	public boolean onDisconnect_removeValue()
	{
		_reference.onDisconnect().removeValue( completion( "onDisconnect_removeValue" ) );
		return true;
	}


	public boolean onDisconnect_cancel()
	{
		_reference.onDisconnect().cancel( completion( "onDisconnect_cancel" ) );
		return true;
	}


	//
	//	TRANSACTIONS
	//

	/**
	 * Starts a transaction and returns its id. Each step dispatches TRANSACTION_STEP with the path,
	 * the result id and the current data, then waits for resultForTransaction; a null result, null
	 * data or shouldAbort aborts. The end comes with TRANSACTION_COMPLETE.
	 */
	public String runTransaction( boolean fireLocalEvents )
	{
		final String transactionId = UUID.randomUUID().toString();
		// The path part of the reference's URL, so a reference whose URL ends in /users/1 yields
		// "/users/1"; it is sent with every step.
		final String path = Uri.parse( _reference.toString() ).getPath();
		_reference.runTransaction( new Transaction.Handler()
		{
			@Override
			public Transaction.Result doTransaction( MutableData currentData )
			{
				Step step = new Step();
				// doTransaction can run several times for one transaction as the library retries
				// on newer data, and each run puts a fresh Step that replaces any earlier one
				// under the same id.
				_steps.put( transactionId, step );
				try
				{
					JSONObject data = new JSONObject();
					data.put( "value", currentData.getValue() == null ? JSONObject.NULL : JSONObject.wrap( currentData.getValue() ) );
					data.put( "priority", currentData.getPriority() == null ? JSONObject.NULL : currentData.getPriority() );
					_extContext.dispatchEvent( DatabaseEvent.TRANSACTION_STEP, DatabaseEvent.format( _identifier,
							"transactionId", transactionId, "path", path, "resultId", transactionId, "snapshot", data ) );
					// Blocks this thread for up to 60 seconds; a timeout aborts the transaction
					// without applying anything.
					if (!step.answered.await( TRANSACTION_STEP_TIMEOUT_SECONDS, TimeUnit.SECONDS ))
					{
						return Transaction.abort();
					}
				}
				catch (Exception e)
				{
					Logger.d( TAG, "doTransaction(): %s", e );
					return Transaction.abort();
				}
				finally
				{
					// Removed on every exit, so an answer arriving after a timeout or an error
					// finds no Step and is dropped.
					_steps.remove( transactionId );
				}
				TransactionResult result = step.result;
				if (result == null || result.shouldAbort || result.resultData == null)
				{
					return Transaction.abort();
				}
				// The answer's value and priority replace the current data; a null priority is set
				// as given.
				currentData.setValue( result.resultData.value );
				currentData.setPriority( result.resultData.priority );
				return Transaction.success( currentData );
			}

			@Override
			public void onComplete( DatabaseError error, boolean committed, DataSnapshot currentData )
			{
				_extContext.dispatchEvent( DatabaseEvent.TRANSACTION_COMPLETE, DatabaseEvent.format( _identifier,
						"transactionId", transactionId, "committed", committed, "snapshot", currentData, "error", error ) );
			}
		}, fireLocalEvents );
		// The same id appears as transactionId, and again as resultId, in every event of this
		// transaction.
		return transactionId;
	}


	/**
	 * The caller's answer to the step waiting under the result id.
	 */
	public void resultForTransaction( String path, String resultId, TransactionResult result )
	{
		Logger.d( TAG, "resultForTransaction( %s, %s )", path, resultId );
		// An unknown id, including one whose step already timed out, is ignored; the path is only
		// logged.
		Step step = _steps.get( resultId );
		if (step != null)
		{
			step.result = result;
			step.answered.countDown();
		}
	}
}
