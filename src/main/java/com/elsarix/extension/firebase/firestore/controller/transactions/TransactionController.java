/*
 * Runs one Firestore transaction at a time, with its outcome decided from outside the transaction
 * thread. runTransaction gives Firestore a function that stores the live transaction in the static
 * currentTransaction and dispatches "transaction:apply". It then waits on the transaction's
 * monitor until finish() or abort() sets _decided and notifies. The read and write methods start a
 * task only while currentTransaction is set. The success and failure listeners dispatch the
 * outcome event and clear currentTransaction, which lets the next runTransaction call through.
 */
package com.elsarix.extension.firebase.firestore.controller.transactions;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.firestore.events.TransactionEvent;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.elsarix.extension.firebase.firestore.utils.Logger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.util.Map;

public class TransactionController
{
    public static final String TAG = "TransactionController";

    /**
     * This is non-null from the start of apply until a listener reports the outcome. It is static,
     * so every controller instance sees the same running transaction.
     */
    public  static       Transaction    currentTransaction;
    private IExtensionContext           _extContext;
    /**
     * finish() and abort() write this before they take the monitor, so the apply thread reads the
     * latest decision once it wakes.
     */
    private boolean                     _shouldAbort;
    /**
     * The transaction's monitor guards this flag. It is the condition apply waits on, so a notify
     * that comes before wait() is not lost.
     */
    private boolean                     _decided;



    public TransactionController( IExtensionContext context )
    {
        _extContext = context;
    }


    public void runTransaction()
    {
        Logger.d(TAG, "runTransaction()");

        // A call made while a transaction is running is dropped without any event.
        if (currentTransaction != null)
        {
            return;
        }

        FirebaseFirestore.getInstance().runTransaction(
                new Transaction.Function<Void>()
                {
                    @Override
                    public Void apply( final Transaction transaction ) throws FirebaseFirestoreException
                    {
                        Logger.d(TAG, "apply( ... )");

                        currentTransaction = transaction;
                        // This is reset on each run of apply, because Firestore may call apply
                        // again for a retry and the earlier decision must not carry over.
                        _decided = false;
                        // Block the transaction thread until finish() or abort() is called
                        synchronized( transaction )
                        {
                            try
                            {
                                // The event goes out while the monitor is held, so a finish() or
                                // abort() from another thread blocks until wait() releases it.
                                _extContext.dispatchEvent("transaction:apply", "");
                                // Looping on _decided, rather than waiting once, keeps a spurious
                                // wakeup from ending the wait early.
                                while (!_decided)
                                {
                                    transaction.wait();
                                }
                            }
                            catch (InterruptedException e)
                            {
                                // If the wait is interrupted, apply goes on to the abort check
                                // with whatever value _shouldAbort already holds.
                                Errors.handleException(e);
                            }
                        }

                        if (_shouldAbort)
                        {
                            // Throwing from apply makes Firestore discard the transaction, which
                            // then reports through the failure listener. Firestore runs apply again
                            // after a FirebaseFirestoreException whose code may pass on a retry, as
                            // ABORTED does; any other exception ends the transaction.
                            throw new IllegalStateException("Transaction was aborted");
                        }

                        return null;
                    }
                })
                .addOnSuccessListener(
                        new OnSuccessListener<Void>()
                        {
                            @Override
                            public void onSuccess( Void aVoid )
                            {
                                Logger.d(TAG, "onSuccess( ... )");
                                _extContext.dispatchEvent("transaction:success", "{}");
                                // Clearing the field after the event is what lets a later
                                // runTransaction call start a new transaction.
                                currentTransaction = null;
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener()
                        {
                            @Override
                            public void onFailure( Exception e )
                            {
                                Logger.d(TAG, "onFailure( %s )", e.getMessage());
                                // A failure is reported with -1 as the code, together with the
                                // exception's message.
                                _extContext.dispatchEvent("transaction:failed", TransactionEvent.formatForErrorEvent(-1, e.getMessage()));
                                currentTransaction = null;
                            }
                        });

    }



    public void finish()
    {
        Logger.d(TAG, "finish()");
        // finish() and abort() do nothing while currentTransaction is null.
        if (currentTransaction != null)
        {
            _shouldAbort = false;
            synchronized( currentTransaction )
            {
                _decided = true;
                currentTransaction.notify();
            }
        }
    }


    public void abort()
    {
        Logger.d(TAG, "abort()");
        if (currentTransaction != null)
        {
            _shouldAbort = true;
            synchronized( currentTransaction )
            {
                _decided = true;
                currentTransaction.notify();
            }
        }
    }


    public void deleteDocument( DocumentReference document )
    {
        Logger.d(TAG, "deleteDocument()");
        // Each operation gets its own task with the extension context and is started at once.
        // Calls made while currentTransaction is null are ignored without an event.
        if (currentTransaction != null)
        {
            new DeleteTask(_extContext, document).execute();
        }
    }

    public void getDocument( DocumentReference document )
    {
        Logger.d(TAG, "getDocument()");
        if (currentTransaction != null)
        {
            new GetDocumentTask(_extContext, document).execute();
        }
    }

    public void setDocument( DocumentReference document, Map<String, Object> data, Map<String, Object> options )
    {
        Logger.d(TAG, "setDocument()");
        if (currentTransaction != null)
        {
            new SetDocumentTask(_extContext, document, data, options).execute();
        }
    }

    public void update( DocumentReference document, Map<String, Object> data )
    {
        Logger.d(TAG, "update()");
        if (currentTransaction != null)
        {
            new UpdateTask(_extContext, document, data).execute();
        }
    }



}
