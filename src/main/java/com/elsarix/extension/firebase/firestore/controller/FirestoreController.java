/*
 * Maps Firestore collections, documents and snapshot listeners to random UUID strings, so callers
 * hold only those strings and pass them back to later calls. A reference gets its identifier from
 * collection, document or a navigation method, and that identifier must exist in the matching map
 * before any method that takes it can act. Reads, writes and queries are posted to one background
 * HandlerThread and return a task or query identifier at once. Each result arrives later through
 * dispatchEvent as a success or error event carrying that identifier. Queries are built from lists
 * of option maps, with filters and cursor snapshots converted from nested maps.
 */
package com.elsarix.extension.firebase.firestore.controller;

import android.os.Handler;
import android.os.HandlerThread;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.firestore.controller.batches.WriteBatchController;
import com.elsarix.extension.firebase.firestore.controller.transactions.TransactionController;
import com.elsarix.extension.firebase.firestore.events.CollectionReferenceEvent;
import com.elsarix.extension.firebase.firestore.events.DocumentReferenceEvent;
import com.elsarix.extension.firebase.firestore.events.QueryEvent;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.elsarix.extension.firebase.firestore.utils.FieldPathUtils;
import com.elsarix.extension.firebase.firestore.utils.JSONUtils;
import com.elsarix.extension.firebase.firestore.utils.Logger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.Filter;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.LocalCacheSettings;
import com.google.firebase.firestore.MemoryCacheSettings;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.PersistentCacheSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One instance owns every identifier map, so identifiers issued by one instance mean nothing to
 * another. It also owns the single background handler that all posted work shares.
 */
public class FirestoreController
        extends ActivityStateListener
{
  /**
   * Tag passed to every Logger call in this class.
   */
  public static final String TAG = "FirestoreController";


  /**
   * The context is kept because every asynchronous result is reported through its dispatchEvent.
   */
  public FirestoreController( IExtensionContext extContext )
  {
    _extContext = extContext;

    // These maps are touched from both the caller's thread and the handler and callback threads, so
    // each is synchronised.
    _collectionReferences = Collections.synchronizedMap( new HashMap<>() );
    _documentReferences = Collections.synchronizedMap( new HashMap<>() );
    _listenerRegistrations = Collections.synchronizedMap( new HashMap<>() );

    // There is one thread, so posted tasks run one at a time in the order they were posted;
    // query_removeEventListener relies on that order.
    HandlerThread handlerThread = new HandlerThread( "FirestoreControllerBackgroundThread" );
    // HandlerThread.getLooper returns null for a thread that has not been started, so start must
    // come before the Handler is built.
    handlerThread.start();
    _handler = new Handler( handlerThread.getLooper() );
  }


  /**
   * Returns true unconditionally; there is no runtime check.
   */
  public boolean isSupported()
  {
    return true;
  }


  /**
   * Returns a fixed string literal; it is not read from the library at runtime.
   */
  public String version()
  {
    return "26.1.0";
  }


  /**
   * Acts on the default Firestore instance. The returned Task is not observed, so no event reports
   * when the network is actually off.
   */
  public void disableNetwork()
  {
    Logger.d( TAG, "disableNetwork()" );
    try
    {
      FirebaseFirestore.getInstance().disableNetwork();
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
  }

  /**
   * Mirror of disableNetwork: the Task is not observed and no event follows.
   */
  public void enableNetwork()
  {
    Logger.d( TAG, "enableNetwork()" );
    try
    {
      FirebaseFirestore.getInstance().enableNetwork();
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
  }

  /**
   * This is the library's static switch for Firestore's own logging. It is separate from the
   * Logger calls in this class.
   */
  public void setLoggingEnabled( boolean enabled )
  {
    Logger.d( TAG, "setLoggingEnabled( %b )", enabled );
    try
    {
      FirebaseFirestore.setLoggingEnabled( enabled );
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
  }

  /**
   * Reads the default instance's current settings and converts them with
   * firestoreSettingsToJSONObject.
   */
  public JSONObject getFirestoreSettings()
  {
    Logger.d( TAG, "getFirestoreSettings()" );
    FirebaseFirestoreSettings firestoreSettings = FirebaseFirestore.getInstance().getFirestoreSettings();
    return firestoreSettingsToJSONObject( firestoreSettings );
  }

  /**
   * Builds a flat JSON object of the settings with a nested cacheSettings object. If a getter or
   * put throws, the partly filled object is still returned rather than null.
   */
  public JSONObject firestoreSettingsToJSONObject( FirebaseFirestoreSettings firestoreSettings )
  {
    JSONObject object = new JSONObject();
    try
    {
      object.put( "isSslEnabled", firestoreSettings.isSslEnabled() );
      object.put( "host", firestoreSettings.getHost() );
      object.put( "isPersistenceEnabled", firestoreSettings.isPersistenceEnabled() );
      object.put( "cacheSizeBytes", firestoreSettings.getCacheSizeBytes() );
      // For persistent caches the size therefore appears twice: once at top level from the
      // settings and once inside cacheSettings from the cache settings.
      object.put( "cacheSettings", cacheSettingsToJSONObject( firestoreSettings.getCacheSettings() ) );
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return object;
  }


  /**
   * The "type" key tells the reader which other keys to expect. Only the persistent branch adds
   * cacheSizeBytes.
   */
  public JSONObject cacheSettingsToJSONObject( LocalCacheSettings settings )
  {
    JSONObject object = new JSONObject();
    try
    {
      if ( settings instanceof PersistentCacheSettings )
      {
        PersistentCacheSettings pSettings = ( PersistentCacheSettings ) settings;
        object.put( "type", "persistent" );
        object.put( "cacheSizeBytes", pSettings.getSizeBytes() );
      }
      else if ( settings instanceof MemoryCacheSettings )
      {
        object.put( "type", "memory" );
      }
      else
      {
        object.put( "type", "unknown" );
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return object;
  }


  /**
   * Any exception the library throws while applying the settings goes to Errors.handleException
   * and is not rethrown, so the caller gets no failure signal.
   */
  public void setFirestoreSettings( FirebaseFirestoreSettings firestoreSettings )
  {
    Logger.d( TAG, "setFirestoreSettings()" );
    try
    {
      FirebaseFirestore.getInstance().setFirestoreSettings( firestoreSettings );
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
  }


  /**
   * Returns an identifier for the collection at this path. A path already held returns its
   * existing identifier through identifierForCollection. An exception from the library, such as
   * for a malformed path, yields the empty string.
   */
  public String collection( String collectionPath )
  {
    Logger.d( TAG, "collection( %s )", collectionPath );
    try
    {
      CollectionReference collectionReference = FirebaseFirestore.getInstance().collection( collectionPath );
      return identifierForCollection( collectionReference );
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return "";
  }

  /**
   * Returns null for an identifier that was never issued or was disposed. Callers treat null as a
   * reference error.
   */
  public CollectionReference collectionByIdentifier( final String collectionIdentifier )
  {
    Logger.d( TAG, "collectionByIdentifier( %s )", collectionIdentifier );
    try
    {
      return _collectionReferences.get( collectionIdentifier );
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return null;
  }

  /**
   * Removes only the map entry. Document identifiers made from this collection stay valid. A later
   * collection call for the same path issues a new identifier.
   */
  public void collection_dispose( final String collectionIdentifier )
  {
    Logger.d( TAG, "collection_dispose( %s )", collectionIdentifier );
    try
    {
      _collectionReferences.remove( collectionIdentifier );
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
  }


  /**
   * Returns a task identifier at once; the lookup and the add run later on the handler thread. The
   * outcome comes back as add:success or add:error with that identifier. For example, the call
   * returns T, and success later dispatches add:success naming the collection, a new document
   * identifier D and T.
   */
  public String collection_add( final String collectionIdentifier, final Map<String, Object> data )
  {
    Logger.d( TAG, "collection_add( %s )", collectionIdentifier );
    // Generated before posting so the same string can be returned now and captured for the later
    // events.
    final String taskIdentifier = UUID.randomUUID().toString();

    _handler.post( () -> {
      try
      {
        CollectionReference collectionReference = collectionByIdentifier( collectionIdentifier );
        if ( collectionReference != null )
        {
          // Listeners added without an executor run on the main thread, so the map write below
          // happens off the handler thread.
          collectionReference.add( data )
                  .addOnSuccessListener( new OnSuccessListener<DocumentReference>()
                  {
                    @Override
                    public void onSuccess( DocumentReference documentReference )
                    {
                      Logger.d( TAG, "collection_add: document added with ID: %s", documentReference.getId() );
                      // The new reference goes straight into the document map under a fresh UUID,
                      // without the path search identifierForDocument does. That UUID is the
                      // document identifier sent in the event.
                      String documentIdentifier = UUID.randomUUID().toString();
                      _documentReferences.put( documentIdentifier, documentReference );

                      _extContext.dispatchEvent( "add:success", CollectionReferenceEvent.formatDocumentReferenceForEvent( collectionIdentifier, documentIdentifier, taskIdentifier ) );
                    }
                  } )
                  .addOnFailureListener( new OnFailureListener()
                  {
                    @Override
                    public void onFailure( Exception e )
                    {
                      Logger.d( TAG, "collection_add: ERROR: %s", e.getLocalizedMessage() );
                      _extContext.dispatchEvent( "add:error", CollectionReferenceEvent.formatErrorForEvent( collectionIdentifier, e.getLocalizedMessage(), taskIdentifier ) );
                    }
                  } );
        }
        else
        {
          // An unknown or disposed collection identifier is still answered with an event, so the
          // caller waiting on this task identifier gets a result.
          _extContext.dispatchEvent( "add:error", CollectionReferenceEvent.formatErrorForEvent( collectionIdentifier, "Error getting reference", taskIdentifier ) );
        }
      }
      catch ( Exception e )
      {
        Errors.handleException( e );
        // Errors in the posted work are reported under the same task identifier, so the caller
        // always gets add:error rather than nothing.
        _extContext.dispatchEvent( "add:error", CollectionReferenceEvent.formatErrorForEvent( collectionIdentifier, e.getMessage(), taskIdentifier ) );
      }
    } );

    return taskIdentifier;
  }


  public String collection_document( final String collectionIdentifier, final String documentPath )
  {
    Logger.d( TAG, "collection_document( %s, %s )", collectionIdentifier, documentPath == null ? "null" : documentPath );
    try
    {
      CollectionReference collectionReference = collectionByIdentifier( collectionIdentifier );
      if ( collectionReference != null )
      {
        DocumentReference documentReference;
        if ( documentPath == null )
        {
          documentReference = collectionReference.document();
        }
        else
        {
          documentReference = collectionReference.document( documentPath );
        }
        return identifierForDocument( documentReference );
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return "";
  }


  /**
   * Returns the identifier of the document that contains this collection, for example
   * "users/alice" for "users/alice/posts". A top-level collection has a null parent, which gives
   * the empty string.
   */
  public String collection_getParent( final String collectionIdentifier )
  {
    Logger.d( TAG, "collection_getParent( %s )", collectionIdentifier );
    try
    {
      CollectionReference collectionReference = collectionByIdentifier( collectionIdentifier );
      if ( collectionReference != null )
      {
        DocumentReference parent = collectionReference.getParent();
        if ( parent != null )
          return identifierForDocument( parent );
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return "";
  }


  /**
   * Runs a one-time query on the handler thread and returns its query identifier at once. The
   * options are parsed there too, because cursor snapshots block while reading the cache. The
   * result arrives as query:success or query:error carrying both the collection and query
   * identifiers.
   */
  public String query_query(
          final String collectionIdentifier,
          final String source,
          final Map<String, Object> options )
  {
    Logger.d( TAG, "query_query( %s, %s )", collectionIdentifier, source );
    final String queryIdentifier = UUID.randomUUID().toString();

    _handler.post( new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          CollectionReference collectionReference = collectionByIdentifier( collectionIdentifier );
          if ( collectionReference != null )
          {
            try
            {
              // Building can throw IllegalArgumentException from the library for an invalid
              // combination of constraints. It can also throw ClassCastException for a wrongly
              // typed option; both are caught below.
              Query query = generateQueryFromCollection( collectionReference, options );
              // sourceFromString maps the caller's string to a Source, with DEFAULT for null or
              // unrecognised text.
              Task<QuerySnapshot> task = query.get( sourceFromString( source ) );
              task.addOnSuccessListener( new OnSuccessListener<QuerySnapshot>()
              {
                @Override
                public void onSuccess( QuerySnapshot querySnapshot )
                {
                  Logger.d( TAG, "query_query:onSuccess" );
                  _extContext.dispatchEvent( "query:success", QueryEvent.formatQuerySnapshotForEvent( collectionIdentifier, queryIdentifier, querySnapshot ) );
                }
              } );
              task.addOnFailureListener( new OnFailureListener()
              {
                @Override
                public void onFailure( Exception e )
                {
                  Logger.d( TAG, "query_query:onFailure: %s", e.getLocalizedMessage() );
                  _extContext.dispatchEvent( "query:error", QueryEvent.formatErrorForEvent( collectionIdentifier, queryIdentifier, e.getLocalizedMessage() ) );
                }
              } );
            }
            catch ( IllegalArgumentException e )
            {
              // Invalid query arguments are reported without printing the stack trace that the
              // next catch prints. Both catches dispatch the same event.
              _extContext.dispatchEvent( "query:error", QueryEvent.formatErrorForEvent( collectionIdentifier, queryIdentifier, e.getMessage() ) );
            }
            catch ( Exception e )
            {
              Logger.d( TAG, "query_query: option ERROR" );
              e.printStackTrace();
              _extContext.dispatchEvent( "query:error", QueryEvent.formatErrorForEvent( collectionIdentifier, queryIdentifier, e.getMessage() ) );
            }
          }
          else
          {
            _extContext.dispatchEvent( "query:error", QueryEvent.formatErrorForEvent( collectionIdentifier, queryIdentifier, "Error getting reference" ) );
          }
        }
        catch ( Exception e )
        {
          Errors.handleException( e );
          _extContext.dispatchEvent( "query:error", QueryEvent.formatErrorForEvent( collectionIdentifier, queryIdentifier, e.getMessage() ) );
        }
      }
    } );

    return queryIdentifier;
  }


  /**
   * Only the event name "query:snapshot:event" is handled; any other name returns the empty string
   * and registers nothing. The returned query identifier is what the caller must keep in order to
   * remove the listener.
   */
  public String query_addEventListener(
          String collectionIdentifier,
          String eventName,
          Map<String, Object> options,
          int metadataChanges )
  {
    Logger.d( TAG, "query_addEventListener( %s, %s )", collectionIdentifier, eventName );
    try
    {
      if ( eventName.equals( "query:snapshot:event" ) )
      {
        return query_addSnapshotListener( collectionIdentifier, options, metadataChanges );
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return "";
  }


  /**
   * Always returns the empty string. The registration is looked up by the listener identifier
   * alone.
   */
  public String query_removeEventListener( String collectionIdentifier, String eventName, String listenerIdentifier )
  {
    Logger.d( TAG, "query_removeEventListener( %s, %s )", collectionIdentifier, eventName );
    try
    {
      if ( eventName.equals( "query:snapshot:event" ) )
      {
        // Posted to the handler thread behind the task that registers the listener, so a listener
        // removed right after it was added is found; the entry leaves _listenerRegistrations.
        _handler.post( () -> {
          ListenerRegistration listenerRegistration = _listenerRegistrations.remove( listenerIdentifier );
          if ( listenerRegistration != null )
          {
            listenerRegistration.remove();
          }
        } );
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return "";
  }


  /**
   * Each call registers a separate listener and returns a new query identifier, even for identical
   * options. Every event names that identifier, so a caller with several listeners can tell them
   * apart.
   */
  public String query_addSnapshotListener(
          final String collectionIdentifier,
          final Map<String, Object> options,
          final int metadataChanges )
  {
    Logger.d( TAG, "query_addSnapshotListener( %s )", collectionIdentifier );
    final String queryIdentifier = UUID.randomUUID().toString();

    _handler.post( new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          CollectionReference collectionReference = collectionByIdentifier( collectionIdentifier );
          if ( collectionReference != null )
          {
            try
            {
              Query query = generateQueryFromCollection( collectionReference, options );
              // Exactly 0 excludes metadata-only changes; any other value, for example 1 or -1,
              // includes them.
              MetadataChanges mc = ( metadataChanges == 0 ) ? MetadataChanges.EXCLUDE : MetadataChanges.INCLUDE;
              ListenerRegistration listenerRegistration = query.addSnapshotListener( mc, new EventListener<QuerySnapshot>()
              {
                @Override
                public void onEvent( QuerySnapshot querySnapshot, FirebaseFirestoreException e )
                {
                  Logger.d( TAG, "query_addSnapshotListener:onEvent" );
                  // When the library reports an error it passes the exception, and the snapshot
                  // may be null. Both go out in the same snapshot event, with the error as a
                  // message string or null.
                  _extContext.dispatchEvent( "query:snapshot:event", QueryEvent.formatQuerySnapshotForEvent( collectionIdentifier, queryIdentifier, querySnapshot, e == null ? null : e.getMessage() ) );
                }
              } );
              // The registration is keyed by queryIdentifier, the same string returned to the
              // caller, so query_removeEventListener can find it with that identifier. The put
              // happens on the handler thread after this method has already returned, and before
              // any removal posted after it.
              _listenerRegistrations.put( queryIdentifier, listenerRegistration );
            }
            catch ( IllegalArgumentException e )
            {
              _extContext.dispatchEvent( "query:error", QueryEvent.formatErrorForEvent( collectionIdentifier, queryIdentifier, e.getMessage() ) );
            }
            catch ( Exception e )
            {
              Logger.d( TAG, "query_addSnapshotListener: option ERROR" );
              e.printStackTrace();
              _extContext.dispatchEvent( "query:error", QueryEvent.formatErrorForEvent( collectionIdentifier, queryIdentifier, e.getMessage() ) );
            }
          }
        }
        catch ( Exception e )
        {
          Errors.handleException( e );
          _extContext.dispatchEvent( "query:error", QueryEvent.formatErrorForEvent( collectionIdentifier, queryIdentifier, e.getMessage() ) );
        }
      }
    } );

    return queryIdentifier;
  }


  /**
   * Returns an identifier for the document at this path, or the existing one for a path already
   * held. Returns the empty string if the library rejects the path.
   */
  public String document( String documentPath )
  {
    Logger.d( TAG, "document( %s )", documentPath );
    try
    {
      DocumentReference documentReference = FirebaseFirestore.getInstance().document( documentPath );
      if ( documentReference != null )
      {
        return identifierForDocument( documentReference );
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return "";
  }

  /**
   * Returns null for an identifier that was never issued or was disposed. Every document operation
   * checks for that null.
   */
  public DocumentReference documentByIdentifier( String documentIdentifier )
  {
    Logger.d( TAG, "documentByIdentifier( %s )", documentIdentifier );
    try
    {
      return _documentReferences.get( documentIdentifier );
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return null;
  }

  /**
   * Disposing a document also stops its snapshot listener, because document_addEventListener
   * stores that listener under the document identifier itself.
   */
  public void document_dispose( String documentIdentifier )
  {
    Logger.d( TAG, "document_dispose( %s )", documentIdentifier );
    try
    {
      _documentReferences.remove( documentIdentifier );
      ListenerRegistration listenerRegistration = _listenerRegistrations.remove( documentIdentifier );
      if ( listenerRegistration != null )
      {
        listenerRegistration.remove();
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
  }


  /**
   * The collection path is resolved under this document, for example "posts" under "users/alice"
   * gives "users/alice/posts". An unknown document identifier or a rejected path gives the empty
   * string.
   */
  public String document_collection( final String documentIdentifier, final String collectionPath )
  {
    Logger.d( TAG, "document_collection( %s, %s )", documentIdentifier, collectionPath == null ? "null" : collectionPath );
    try
    {
      DocumentReference documentReference = documentByIdentifier( documentIdentifier );
      if ( documentReference != null )
      {
        CollectionReference collectionReference = documentReference.collection( collectionPath );
        return identifierForCollection( collectionReference );
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return "";
  }


  /**
   * Runs on the caller's thread and does not post to the handler. The returned Task is not
   * observed, so no event reports whether the delete succeeded.
   */
  public void document_delete( String documentIdentifier )
  {
    Logger.d( TAG, "document_delete( %s )", documentIdentifier );
    try
    {
      DocumentReference documentReference = documentByIdentifier( documentIdentifier );
      if ( documentReference != null )
      {
        documentReference.delete();
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
  }


  /**
   * A document's parent collection is registered through identifierForCollection, so a path
   * already held returns its existing identifier.
   */
  public String document_getParent( final String documentIdentifier )
  {
    Logger.d( TAG, "document_getParent( %s )", documentIdentifier );
    try
    {
      DocumentReference documentReference = documentByIdentifier( documentIdentifier );
      if ( documentReference != null )
      {
        CollectionReference parent = documentReference.getParent();
        return identifierForCollection( parent );
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return "";
  }


  /**
   * The snapshot is read on the handler thread and reported as get:success or get:error under the
   * returned task identifier. A document that does not exist still completes successfully in
   * Firestore, so it arrives as get:success. A Source.CACHE read of an uncached document arrives
   * as get:error.
   */
  public String document_get( final String documentIdentifier, final String source )
  {
    Logger.d( TAG, "document_get( %s, %s )", documentIdentifier, source == null ? "null" : source );
    final String taskIdentifier = UUID.randomUUID().toString();

    _handler.post( new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          DocumentReference documentReference = documentByIdentifier( documentIdentifier );
          if ( documentReference != null )
          {
            documentReference.get( sourceFromString( source ) )
                    .addOnSuccessListener( new OnSuccessListener<DocumentSnapshot>()
                    {
                      @Override
                      public void onSuccess( DocumentSnapshot documentSnapshot )
                      {
                        Logger.d( TAG, "document_get::onSuccess" );
                        _extContext.dispatchEvent( "get:success", DocumentReferenceEvent.formatDocumentSnapshotForEvent( documentIdentifier, documentSnapshot, taskIdentifier ) );
                      }
                    } )
                    .addOnFailureListener( new OnFailureListener()
                    {
                      @Override
                      public void onFailure( Exception e )
                      {
                        Logger.d( TAG, "document_get::onFailure: %s", e.getLocalizedMessage() );
                        _extContext.dispatchEvent( "get:error", DocumentReferenceEvent.formatErrorForEvent( documentIdentifier, e.getLocalizedMessage(), taskIdentifier ) );
                      }
                    } );
          }
          else
          {
            _extContext.dispatchEvent( "get:error", DocumentReferenceEvent.formatErrorForEvent( documentIdentifier, "Document reference not found", taskIdentifier ) );
          }
        }
        catch ( Exception e )
        {
          Errors.handleException( e );
          _extContext.dispatchEvent( "get:error", DocumentReferenceEvent.formatErrorForEvent( documentIdentifier, e.getMessage(), taskIdentifier ) );
        }
      }
    } );

    return taskIdentifier;
  }

  /**
   * Null options overwrite the whole document with data. Any non-null options map merges instead.
   * Only type "mergeFields" with a fields list limits the write to those fields; for example
   * fields ["name"] writes only data's "name" entry.
   */
  public String document_set( final String documentIdentifier,
                              final Map<String, Object> data,
                              final Map<String, Object> options )
  {
    Logger.d( TAG, "document_set( %s )", documentIdentifier );
    final String taskIdentifier = UUID.randomUUID().toString();

    _handler.post( new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          DocumentReference documentReference = documentByIdentifier( documentIdentifier );
          if ( documentReference != null )
          {
            // Both listeners are built once and shared by the two set branches, so the event names
            // and payloads match whichever branch runs.
            OnSuccessListener<Void> successListener = new OnSuccessListener<Void>()
            {
              @Override
              public void onSuccess( Void aVoid )
              {
                Logger.d( TAG, "document_set::onSuccess" );
                _extContext.dispatchEvent( "set:success", DocumentReferenceEvent.formatForEvent( documentIdentifier, taskIdentifier ) );
              }
            };
            OnFailureListener failureListener = new OnFailureListener()
            {
              @Override
              public void onFailure( Exception e )
              {
                Logger.d( TAG, "document_set::onFailure: %s", e.getLocalizedMessage() );
                _extContext.dispatchEvent( "set:error", DocumentReferenceEvent.formatErrorForEvent( documentIdentifier, e.getLocalizedMessage(), taskIdentifier ) );
              }
            };

            if ( options == null )
            {
              documentReference.set( data )
                      .addOnSuccessListener( successListener )
                      .addOnFailureListener( failureListener );
            }
            else
            {
              // A type value that is not a String throws ClassCastException here; the outer catch
              // reports it as set:error.
              String type = ( String ) options.get( "type" );
              SetOptions setOptions;
              if ( type != null && type.equals( "mergeFields" ) )
              {
                // The fields option must be a list of strings; any other type makes the cast
                // throw, which the outer catch reports as a set error.
                List<String> fields = ( List<String> ) options.get( "fields" );
                if ( fields != null )
                {
                  setOptions = SetOptions.mergeFields( fields );
                }
                else
                {
                  setOptions = SetOptions.merge();
                }
              }
              else
              {
                // Any other type, including a missing one, falls back to a plain merge rather than
                // an overwrite.
                setOptions = SetOptions.merge();
              }

              documentReference.set( data, setOptions )
                      .addOnSuccessListener( successListener )
                      .addOnFailureListener( failureListener );
            }
          }
          else
          {
            _extContext.dispatchEvent( "set:error", DocumentReferenceEvent.formatErrorForEvent( documentIdentifier, "Document reference not found", taskIdentifier ) );
          }
        }
        catch ( Exception e )
        {
          Errors.handleException( e );
          _extContext.dispatchEvent( "set:error", DocumentReferenceEvent.formatErrorForEvent( documentIdentifier, e.getMessage(), taskIdentifier ) );
        }
      }
    } );

    return taskIdentifier;
  }


  /**
   * Applies data as a partial update on the handler thread. Firestore fails an update of a
   * document that does not exist, and that failure arrives as update:error under the returned task
   * identifier.
   */
  public String document_update( final String documentIdentifier, final Map<String, Object> data )
  {
    Logger.d( TAG, "document_update( %s )", documentIdentifier );
    final String taskIdentifier = UUID.randomUUID().toString();

    _handler.post( new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          DocumentReference documentReference = documentByIdentifier( documentIdentifier );
          if ( documentReference != null )
          {
            documentReference.update( data )
                    .addOnSuccessListener( new OnSuccessListener<Void>()
                    {
                      @Override
                      public void onSuccess( Void aVoid )
                      {
                        Logger.d( TAG, "document_update::onSuccess" );
                        _extContext.dispatchEvent( "update:success", DocumentReferenceEvent.formatForEvent( documentIdentifier, taskIdentifier ) );
                      }
                    } )
                    .addOnFailureListener( new OnFailureListener()
                    {
                      @Override
                      public void onFailure( Exception e )
                      {
                        Logger.d( TAG, "document_update::onFailure: %s", e.getLocalizedMessage() );
                        _extContext.dispatchEvent( "update:error", DocumentReferenceEvent.formatErrorForEvent( documentIdentifier, e.getLocalizedMessage(), taskIdentifier ) );
                      }
                    } );
          }
          else
          {
            _extContext.dispatchEvent( "update:error", DocumentReferenceEvent.formatErrorForEvent( documentIdentifier, "Document reference not found", taskIdentifier ) );
          }
        }
        catch ( Exception e )
        {
          Errors.handleException( e );
          _extContext.dispatchEvent( "update:error", DocumentReferenceEvent.formatErrorForEvent( documentIdentifier, e.getMessage(), taskIdentifier ) );
        }
      }
    } );

    return taskIdentifier;
  }


  /**
   * Registers synchronously on the caller's thread, unlike the query listener. Only
   * "snapshot:event" is handled. A second call for the same document is ignored, even with another
   * metadataChanges value, until the listener is removed.
   */
  public void document_addEventListener( String documentIdentifier, String eventName, int metadataChanges )
  {
    Logger.d( TAG, "document_addEventListener( %s, %s, %d )", documentIdentifier, eventName, metadataChanges );
    try
    {
      final DocumentReference documentReference = documentByIdentifier( documentIdentifier );
      if ( documentReference != null && eventName.equals( "snapshot:event" ) )
      {
        if ( !_listenerRegistrations.containsKey( documentIdentifier ) )
        {
          // Same mapping as for queries: only exactly 0 excludes metadata-only changes.
          MetadataChanges mc = ( metadataChanges == 0 ) ? MetadataChanges.EXCLUDE : MetadataChanges.INCLUDE;
          final ListenerRegistration listenerRegistration = documentReference.addSnapshotListener( mc, new EventListener<DocumentSnapshot>()
          {
            @Override
            public void onEvent( DocumentSnapshot documentSnapshot, FirebaseFirestoreException e )
            {
              // The task identifier slot is empty because these events belong to a listener, not a
              // task. The document identifier is what names the source.
              _extContext.dispatchEvent( "snapshot:event", DocumentReferenceEvent.formatDocumentSnapshotForEvent( documentIdentifier, documentSnapshot, "", e == null ? null : e.getMessage() ) );
            }
          } );
          _listenerRegistrations.put( documentIdentifier, listenerRegistration );
        }
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
  }


  /**
   * Removes the listener registered under this document identifier and stops it. Nothing happens
   * when none is registered.
   */
  public void document_removeEventListener( String documentIdentifier, String eventName )
  {
    Logger.d( TAG, "document_removeEventListener( %s, %s )", documentIdentifier, eventName );
    try
    {
      if ( eventName.equals( "snapshot:event" ) )
      {
        ListenerRegistration listenerRegistration = _listenerRegistrations.remove( documentIdentifier );
        if ( listenerRegistration != null )
        {
          listenerRegistration.remove();
        }
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
  }


  /**
   * Returns an identifier for the reference: an existing one if any stored collection has the same
   * path, otherwise a fresh UUID stored with it. The scan is linear in the number of stored
   * collections. A null reference yields the empty string.
   */
  private String identifierForCollection( CollectionReference reference )
  {
    if ( reference != null )
    {
      String identifier = null;

      //  Check to see if it's already there
      //
      synchronized ( _collectionReferences )
      {
        for ( Map.Entry<String, CollectionReference> entry : _collectionReferences.entrySet() )
        {
          // There is no break, so if several entries share a path, the last one visited is
          // returned.
          if ( entry.getValue().getPath().equals( reference.getPath() ) )
          {
            identifier = entry.getKey();
          }
        }
      }

      //  Did we find one?
      //  If not let's add one
      //
      if ( identifier == null )
      {
        identifier = UUID.randomUUID().toString();
        Logger.d( TAG, "identifierForCollection: new reference: %s", identifier );
        _collectionReferences.put( identifier, reference );
      }
      else
      {
        Logger.d( TAG, "identifierForCollection: existing reference: %s", identifier );
      }

      return identifier;
    }

    return "";
  }


  /**
   * Same search-then-insert logic as identifierForCollection, applied to documents. The document
   * map can hold more than one entry for a path, because collection_add stores references without
   * this search; the last match visited wins.
   */
  public String identifierForDocument( DocumentReference reference )
  {
    if ( reference != null )
    {
      String identifier = null;

      //  Check to see if it's already there
      //
      synchronized ( _documentReferences )
      {
        for ( Map.Entry<String, DocumentReference> entry : _documentReferences.entrySet() )
        {
          if ( entry.getValue().getPath().equals( reference.getPath() ) )
          {
            identifier = entry.getKey();
          }
        }
      }

      //  Did we find one?
      //  If not let's add one
      //
      if ( identifier == null )
      {
        identifier = UUID.randomUUID().toString();
        Logger.d( TAG, "identifierForDocument: new reference: %s", identifier );
        _documentReferences.put( identifier, reference );
      }
      else
      {
        Logger.d( TAG, "identifierForDocument: existing reference: %s", identifier );
      }

      return identifier;
    }

    return "";
  }



  /**
   * The match is exact and case-sensitive. "server" and "cache" select those sources; null,
   * "Server" or any other text gives DEFAULT.
   */
  public static Source sourceFromString( String sourceString )
  {
    Source source = Source.DEFAULT;
    if ( sourceString != null )
    {
      if ( sourceString.equals( "server" ) )    source = Source.SERVER;
      if ( sourceString.equals( "cache" ) )     source = Source.CACHE;
    }
    return source;
  }


  /**
   * Helper that generates a Query from a CollectionReference
   * (using the optional options).
   *
   * @param collectionReference The collection to generate the query for
   * @param options             The options to apply to the query
   * @return The generated Query object
   */
  private Query generateQueryFromCollection( CollectionReference collectionReference, Map<String, Object> options )
  {
    // A CollectionReference is already a Query, so with no options the bare collection is queried.
    // Each option replaces query with a refined copy, so options apply in list order. For example,
    // orderBy on "age" followed by startAt with [18] gives orderBy("age", ASCENDING).startAt(18).
    Query query = collectionReference;
    if ( options != null )
    {
      if ( options.containsKey( "options" ) )
      {
        // A value that is not a List throws ClassCastException, which query_query or
        // query_addSnapshotListener reports as query:error.
        List<Object> optionArray = ( List<Object> ) options.get( "options" );
        Logger.d( TAG, "generateQueryFromCollection: has %d options", optionArray.size() );
        for ( Object obj : optionArray )
        {
          // Only HashMap instances count as options. Any other element, including another Map
          // type, is skipped after a log line.
          if ( obj instanceof HashMap )
          {
            HashMap<String, Object> option = ( HashMap<String, Object> ) obj;
            String type = ( String ) option.get( "type" );

            Logger.d( TAG, "generateQueryFromCollection: option: %s :: %s", type, JSONUtils.toJsonValue( obj ).toString() );
            if ( "limit".equals( type ) )
            {
              // The limit must arrive as an Integer: a Long throws ClassCastException and a
              // missing value throws on unboxing.
              Integer limit = ( Integer ) option.get( "limit" );
              Logger.d( TAG, "generateQueryFromCollection: option: %s( %d )", type, limit );
              query = query.limit( limit );
            }
            else if ( "orderBy".equals( type ) )
            {
              String field = ( String ) option.get( "field" );
              // A FieldPath from FieldPathUtils is tried first and the raw string is the fallback.
              // When both are null, the option is skipped.
              FieldPath fieldPath = FieldPathUtils.toFieldPath( field );
              Object directionObj = option.get( "direction" );
              // A missing direction or 0 sorts ascending; any other integer, for example 1, sorts
              // descending.
              int direction = ( directionObj != null ) ? ( ( Integer ) directionObj ) : 0;
              Logger.d( TAG, "generateQueryFromCollection: option: %s( %s, %d )", type, field, direction );
              if ( fieldPath != null )
              {
                query = query.orderBy( fieldPath, ( direction == 0 ) ? Query.Direction.ASCENDING : Query.Direction.DESCENDING );
              }
              else if ( field != null )
              {
                query = query.orderBy( field, ( direction == 0 ) ? Query.Direction.ASCENDING : Query.Direction.DESCENDING );
              }
            }
            else if ( "whereEqualTo".equals( type ) )
            {
              String field = ( String ) option.get( "field" );
              FieldPath fieldPath = FieldPathUtils.toFieldPath( field );
              // The value goes to the library unchanged, so its Java type decides what it is
              // compared against.
              Object value = option.get( "value" );
              if ( fieldPath != null )
              {
                query = query.whereEqualTo( fieldPath, value );
              }
              else if ( field != null )
              {
                query = query.whereEqualTo( field, value );
              }
            }
            else if ( "whereGreaterThan".equals( type ) )
            {
              String field = ( String ) option.get( "field" );
              FieldPath fieldPath = FieldPathUtils.toFieldPath( field );
              Object value = option.get( "value" );
              if ( fieldPath != null )
              {
                query = query.whereGreaterThan( fieldPath, value );
              }
              else if ( field != null )
              {
                query = query.whereGreaterThan( field, value );
              }
            }
            else if ( "whereGreaterThanOrEqualTo".equals( type ) )
            {
              String field = ( String ) option.get( "field" );
              FieldPath fieldPath = FieldPathUtils.toFieldPath( field );
              Object value = option.get( "value" );
              if ( fieldPath != null )
              {
                query = query.whereGreaterThanOrEqualTo( fieldPath, value );
              }
              else if ( field != null )
              {
                query = query.whereGreaterThanOrEqualTo( field, value );
              }
            }
            else if ( "whereLessThan".equals( type ) )
            {
              String field = ( String ) option.get( "field" );
              FieldPath fieldPath = FieldPathUtils.toFieldPath( field );
              Object value = option.get( "value" );
              if ( fieldPath != null )
              {
                query = query.whereLessThan( fieldPath, value );
              }
              else if ( field != null )
              {
                query = query.whereLessThan( field, value );
              }
            }
            else if ( "whereLessThanOrEqualTo".equals( type ) )
            {
              String field = ( String ) option.get( "field" );
              FieldPath fieldPath = FieldPathUtils.toFieldPath( field );
              Object value = option.get( "value" );
              if ( fieldPath != null )
              {
                query = query.whereLessThanOrEqualTo( fieldPath, value );
              }
              else if ( field != null )
              {
                query = query.whereLessThanOrEqualTo( field, value );
              }
            }
            else if ( "endAt".equals( type ) )
            {
              List<Object> fieldValues = ( List<Object> ) option.get( "fieldValues" );
              // The list becomes the varargs array of cursor values. The values match the query's
              // orderBy clauses by position.
              Object[] values = fieldValues.toArray( new Object[fieldValues.size()] );
              Logger.d( TAG, "generateQueryFromCollection: option: %s [%d] [%d]", type, fieldValues.size(), values.length );
              query = query.endAt( values );
            }
            else if ( "endBefore".equals( type ) )
            {
              List<Object> fieldValues = ( List<Object> ) option.get( "fieldValues" );
              query = query.endBefore( fieldValues.toArray( new Object[fieldValues.size()] ) );
            }
            else if ( "startAt".equals( type ) )
            {
              List<Object> fieldValues = ( List<Object> ) option.get( "fieldValues" );
              query = query.startAt( fieldValues.toArray( new Object[fieldValues.size()] ) );
            }
            else if ( "startAfter".equals( type ) )
            {
              List<Object> fieldValues = ( List<Object> ) option.get( "fieldValues" );
              query = query.startAfter( fieldValues.toArray( new Object[fieldValues.size()] ) );
            }
            else if ( "endAtSnapshot".equals( type ) )
            {
              // The cursor document is read from the cache. If it cannot be found or does not
              // exist, the option is dropped and the query runs without this bound.
              DocumentSnapshot snapshot = snapshotFromObject( ( HashMap<String, Object> ) option.get( "snapshot" ) );
              if ( snapshot != null )
              {
                query = query.endAt( snapshot );
              }
            }
            else if ( "endBeforeSnapshot".equals( type ) )
            {
              DocumentSnapshot snapshot = snapshotFromObject( ( HashMap<String, Object> ) option.get( "snapshot" ) );
              if ( snapshot != null )
              {
                query = query.endBefore( snapshot );
              }
            }
            else if ( "startAtSnapshot".equals( type ) )
            {
              DocumentSnapshot snapshot = snapshotFromObject( ( HashMap<String, Object> ) option.get( "snapshot" ) );
              if ( snapshot != null )
              {
                query = query.startAt( snapshot );
              }
            }
            else if ( "startAfterSnapshot".equals( type ) )
            {
              DocumentSnapshot snapshot = snapshotFromObject( ( HashMap<String, Object> ) option.get( "snapshot" ) );
              if ( snapshot != null )
              {
                query = query.startAfter( snapshot );
              }
            }
            else if ( "where".equals( type ) )
            {
              // A filter that cannot be built comes back as null and is skipped, leaving the query
              // unfiltered by this option.
              Filter filter = filterFromObject( ( HashMap<String, Object> ) option.get( "filter" ) );
              if ( filter != null )
              {
                query = query.where( filter );
              }
            }
          }
          else
          {
            Logger.d( TAG, "generateQueryFromCollection: NOT AN OPTION OBJECT?" );
          }
        }
      }
    }
    return query;
  }


  /**
   * Expects a map of the form {"reference": {"identifier": D}} where D is a document identifier
   * issued here. Returns the cached snapshot only when it exists. Otherwise, or on any exception,
   * it returns null.
   */
  public DocumentSnapshot snapshotFromObject( HashMap<String, Object> snapshotObj )
  {
    try
    {
      Logger.d( TAG, "snapshotFromObject: %s", JSONUtils.toJsonValue( snapshotObj ).toString() );
      HashMap<String, Object> referenceObj = ( HashMap<String, Object> ) snapshotObj.get( "reference" );
      String identifier = ( String ) referenceObj.get( "identifier" );
      DocumentReference reference = documentByIdentifier( identifier );
      if ( reference != null )
      {
        //  Run synchronously as this will be within a separate thread
        //
        Task<DocumentSnapshot> task = reference.get( Source.CACHE );
        // Tasks.await throws when called on the main thread, so this method only works from
        // background work such as the handler tasks that build queries. A cache miss fails the
        // task, and the exception from await leads to null.
        DocumentSnapshot snapshot = Tasks.await( task );
        if ( snapshot.exists() )
        {
          return snapshot;
        }
      }
      else
      {
        Logger.d( TAG, "snapshotFromObject: reference not found" );
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return null;
  }


  /**
   * Builds a Filter from a map whose "type" chooses the form. Fields here are plain strings and
   * are not passed through FieldPathUtils. For example, type "and" with filters equalTo a=1 and
   * lessThan b=5 gives Filter.and(equalTo("a", 1), lessThan("b", 5)). An unknown type returns
   * null.
   */
  public Filter filterFromObject( HashMap<String, Object> filterObj )
  {
    String type = ( String ) filterObj.get( "type" );
    try
    {
      // A null type makes the switch throw NullPointerException, which the catch turns into a null
      // result.
      switch ( type )
      {
        case "and":
          return Filter.and( filtersFromArray( ( List<HashMap<String, Object>> ) filterObj.get( "filters" ) ) );
        case "or":
          return Filter.or( filtersFromArray( ( List<HashMap<String, Object>> ) filterObj.get( "filters" ) ) );
        case "arrayContains":
          return Filter.arrayContains( ( String ) filterObj.get( "field" ), filterObj.get( "value" ) );
        case "arrayContainsAny":
          return Filter.arrayContainsAny( ( String ) filterObj.get( "field" ), ( List<Object> ) filterObj.get( "values" ) );
        case "equalTo":
          return Filter.equalTo( ( String ) filterObj.get( "field" ), filterObj.get( "value" ) );
        case "greaterThan":
          return Filter.greaterThan( ( String ) filterObj.get( "field" ), filterObj.get( "value" ) );
        case "greaterThanOrEqualTo":
          return Filter.greaterThanOrEqualTo( ( String ) filterObj.get( "field" ), filterObj.get( "value" ) );
        case "lessThan":
          return Filter.lessThan( ( String ) filterObj.get( "field" ), filterObj.get( "value" ) );
        case "lessThanOrEqualTo":
          return Filter.lessThanOrEqualTo( ( String ) filterObj.get( "field" ), filterObj.get( "value" ) );
        case "inArray":
          return Filter.inArray( ( String ) filterObj.get( "field" ), ( List<Object> ) filterObj.get( "values" ) );
        case "notEqualTo":
          return Filter.notEqualTo( ( String ) filterObj.get( "field" ), filterObj.get( "value" ) );
        case "notInArray":
          return Filter.notInArray( ( String ) filterObj.get( "field" ), ( List<Object> ) filterObj.get( "values" ) );
      }
    }
    catch ( Exception e )
    {
      Errors.handleException( e );
    }
    return null;
  }


  /**
   * Nested filters that come back null are dropped, so an "and" over one valid and one unknown
   * filter keeps only the valid one. A null list throws here and ends as null in filterFromObject.
   */
  public Filter[] filtersFromArray( List<HashMap<String, Object>> array )
  {
    ArrayList<Filter> filters = new ArrayList<>();
    for ( HashMap<String, Object> filterObj : array )
    {
      Filter filter = filterFromObject( filterObj );
      if ( filter != null )
      {
        filters.add( filter );
      }
    }
    return filters.toArray( new Filter[0] );
  }


  /**
   * Created on first use and then reused, sharing this controller's event context.
   */
  public TransactionController transactions()
  {
    if ( _transactions == null )
    {
      _transactions = new TransactionController( _extContext );
    }
    return _transactions;
  }


  /**
   * Created on first use and then reused, like transactions.
   */
  public WriteBatchController batches()
  {
    if ( _batches == null )
    {
      _batches = new WriteBatchController( _extContext );
    }
    return _batches;
  }


  /**
   * Destination of every result and listener event.
   */
  private IExtensionContext _extContext;

  /**
   * Serial queue on the background thread; every posted read, write and query, plus query listener
   * removal, runs here in posting order.
   */
  private Handler _handler;

  /**
   * Collection identifier to reference. Entries are added by identifierForCollection and removed
   * only by collection_dispose.
   */
  private Map<String, CollectionReference> _collectionReferences;

  /**
   * Document identifier to reference. Entries are added by identifierForDocument and
   * collection_add, and removed by document_dispose.
   */
  private Map<String, DocumentReference> _documentReferences;

  /**
   * Shared by query listeners, keyed by query identifier, and document listeners, keyed by
   * document identifier.
   */
  private Map<String, ListenerRegistration> _listenerRegistrations;


  /**
   * Null until transactions is first called.
   */
  private TransactionController _transactions;

  /**
   * Null until batches is first called.
   */
  private WriteBatchController _batches;

}
