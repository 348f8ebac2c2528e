/*
 * Stand-in for Cloud Firestore (queries), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore). Filters, then orderBy fields (a document without
 * an orderBy field is left out) and the document id, then cursors by values or by snapshot, then
 * the limit.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Query
{
	public enum Direction { ASCENDING, DESCENDING }

	/** A cursor: values for the first orderBy fields, and the document id when from a snapshot. */
	private static final class Cursor
	{
		final List<Object> values;
		final String documentId;
		final boolean inclusive;

		Cursor( List<Object> values, String documentId, boolean inclusive )
		{
			this.values = values;
			this.documentId = documentId;
			this.inclusive = inclusive;
		}
	}

	final FirebaseFirestore firestore;
	final String collectionPath;
	private List<Filter> _filters = new ArrayList<>();
	private List<FieldPath> _orderFields = new ArrayList<>();
	private List<Direction> _directions = new ArrayList<>();
	private Cursor _start, _end;
	private Long _limit;


	Query( FirebaseFirestore firestore, String collectionPath )
	{
		this.firestore = firestore;
		this.collectionPath = collectionPath;
	}


	private Query copy()
	{
		Query q = new Query( firestore, collectionPath );
		q._filters = new ArrayList<>( _filters );
		q._orderFields = new ArrayList<>( _orderFields );
		q._directions = new ArrayList<>( _directions );
		q._start = _start;
		q._end = _end;
		q._limit = _limit;
		return q;
	}


	public Query limit( long limit )
	{
		if (limit <= 0) throw new IllegalArgumentException( "Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive." );
		Query q = copy();
		q._limit = limit;
		return q;
	}


	public Query orderBy( String field, Direction direction )
	{
		return orderBy( FieldPath.fromDotted( field ), direction );
	}

	public Query orderBy( FieldPath field, Direction direction )
	{
		if (_start != null || _end != null) throw new IllegalArgumentException( "Invalid query. You must not call Query.startAt() or Query.startAfter() before calling Query.orderBy()." );
		Query q = copy();
		q._orderFields.add( field );
		q._directions.add( direction );
		return q;
	}


	public Query where( Filter filter )
	{
		Query q = copy();
		q._filters.add( filter );
		return q;
	}

	public Query whereEqualTo( String field, Object value ) { return where( Filter.equalTo( field, value ) ); }
	public Query whereEqualTo( FieldPath field, Object value ) { return where( Filter.equalTo( field, value ) ); }
	public Query whereGreaterThan( String field, Object value ) { return where( Filter.greaterThan( field, value ) ); }
	public Query whereGreaterThan( FieldPath field, Object value ) { return where( Filter.greaterThan( field, value ) ); }
	public Query whereGreaterThanOrEqualTo( String field, Object value ) { return where( Filter.greaterThanOrEqualTo( field, value ) ); }
	public Query whereGreaterThanOrEqualTo( FieldPath field, Object value ) { return where( Filter.greaterThanOrEqualTo( field, value ) ); }
	public Query whereLessThan( String field, Object value ) { return where( Filter.lessThan( field, value ) ); }
	public Query whereLessThan( FieldPath field, Object value ) { return where( Filter.lessThan( field, value ) ); }
	public Query whereLessThanOrEqualTo( String field, Object value ) { return where( Filter.lessThanOrEqualTo( field, value ) ); }
	public Query whereLessThanOrEqualTo( FieldPath field, Object value ) { return where( Filter.lessThanOrEqualTo( field, value ) ); }


	//
	//	CURSORS
	//

	private Cursor cursor( String name, Object[] values, boolean inclusive )
	{
		if (values.length > _orderFields.size())
			throw new IllegalArgumentException( "Too many arguments provided to " + name + "(). The number of arguments must be less than or equal to the number of orderBy() clauses." );
		return new Cursor( (List<Object>) Store.normalise( Arrays.asList( values ) ), null, inclusive );
	}

	private Cursor cursor( DocumentSnapshot snapshot, boolean inclusive )
	{
		if (!snapshot.exists()) throw new IllegalArgumentException( "Can't use a DocumentSnapshot for a document that doesn't exist for startAt(), startAfter(), endAt() or endBefore()." );
		List<Object> values = new ArrayList<>();
		for (FieldPath f : _orderFields)
		{
			Object v = f.isDocumentId() ? snapshot.getId() : Store.field( snapshot.getData(), f.segments, Store.DELETE );
			if (v == Store.DELETE) throw new IllegalArgumentException( "Invalid query. You are trying to start or end a query using a document for which the field '" + f + "' (used as the orderBy) does not exist." );
			values.add( v );
		}
		return new Cursor( values, snapshot.getId(), inclusive );
	}

	private Query withStart( Cursor cursor ) { Query q = copy(); q._start = cursor; return q; }
	private Query withEnd( Cursor cursor ) { Query q = copy(); q._end = cursor; return q; }

	public Query startAt( Object... fieldValues ) { return withStart( cursor( "startAt", fieldValues, true ) ); }
	public Query startAfter( Object... fieldValues ) { return withStart( cursor( "startAfter", fieldValues, false ) ); }
	public Query endAt( Object... fieldValues ) { return withEnd( cursor( "endAt", fieldValues, true ) ); }
	public Query endBefore( Object... fieldValues ) { return withEnd( cursor( "endBefore", fieldValues, false ) ); }
	public Query startAt( DocumentSnapshot snapshot ) { return withStart( cursor( snapshot, true ) ); }
	public Query startAfter( DocumentSnapshot snapshot ) { return withStart( cursor( snapshot, false ) ); }
	public Query endAt( DocumentSnapshot snapshot ) { return withEnd( cursor( snapshot, true ) ); }
	public Query endBefore( DocumentSnapshot snapshot ) { return withEnd( cursor( snapshot, false ) ); }


	//
	//	RESULT
	//

	private int direction( int i )
	{
		Direction d = i < _directions.size() ? _directions.get( i ) : (_directions.isEmpty() ? Direction.ASCENDING : _directions.get( _directions.size() - 1 ));
		return d == Direction.DESCENDING ? -1 : 1;
	}

	private Object orderValue( DocumentSnapshot document, int i )
	{
		FieldPath f = _orderFields.get( i );
		return f.isDocumentId() ? document.getId() : Store.field( document.getData(), f.segments, Store.DELETE );
	}

	private int compareDocuments( DocumentSnapshot a, DocumentSnapshot b )
	{
		for (int i = 0; i < _orderFields.size(); i++)
		{
			int c = Store.compare( orderValue( a, i ), orderValue( b, i ) ) * direction( i );
			if (c != 0) return c;
		}
		return a.getId().compareTo( b.getId() ) * direction( _orderFields.size() );
	}

	/** Where the document stands against the cursor: negative before it, 0 on it, positive after. */
	private int compareToCursor( DocumentSnapshot document, Cursor cursor )
	{
		for (int i = 0; i < cursor.values.size(); i++)
		{
			int c = Store.compare( orderValue( document, i ), cursor.values.get( i ) ) * direction( i );
			if (c != 0) return c;
		}
		return cursor.documentId == null ? 0 : document.getId().compareTo( cursor.documentId ) * direction( _orderFields.size() );
	}

	List<DocumentSnapshot> run()
	{
		List<DocumentSnapshot> documents = new ArrayList<>();
		for (Map.Entry<String, Map<String, Object>> e : firestore.store.collection( collectionPath ).entrySet())
		{
			DocumentReference reference = new DocumentReference( firestore, e.getKey() );
			boolean matches = true;
			for (Filter f : _filters) matches &= f.test.matches( e.getValue(), reference );
			DocumentSnapshot snapshot = new DocumentSnapshot( reference, e.getValue(), firestore.metadata() );
			for (int i = 0; i < _orderFields.size(); i++) matches &= orderValue( snapshot, i ) != Store.DELETE;
			if (matches) documents.add( snapshot );
		}
		// When no orderBy names a field used in a range or not-equal filter, Firestore orders by
		// that field first. This stub sorts only by the orderBy fields and then the document id.
		documents.sort( this::compareDocuments );
		documents.removeIf( d -> (_start != null && (_start.inclusive ? compareToCursor( d, _start ) < 0 : compareToCursor( d, _start ) <= 0))
				|| (_end != null && (_end.inclusive ? compareToCursor( d, _end ) > 0 : compareToCursor( d, _end ) >= 0)) );
		if (_limit != null && documents.size() > _limit) documents = new ArrayList<>( documents.subList( 0, _limit.intValue() ) );
		return documents;
	}


	public Task<QuerySnapshot> get()
	{
		return get( Source.DEFAULT );
	}


	public Task<QuerySnapshot> get( Source source )
	{
		return firestore.store.task( () ->
		{
			firestore.checkSource( source );
			List<DocumentSnapshot> documents = run();
			return new QuerySnapshot( documents, changes( new ArrayList<>(), documents ), firestore.metadata() );
		} );
	}


	private static List<DocumentChange> changes( List<DocumentSnapshot> before, List<DocumentSnapshot> after )
	{
		List<DocumentChange> changes = new ArrayList<>();
		List<String> beforeIds = new ArrayList<>(), afterIds = new ArrayList<>();
		for (DocumentSnapshot d : before) beforeIds.add( d.getId() );
		for (DocumentSnapshot d : after) afterIds.add( d.getId() );
		List<String> current = new ArrayList<>( beforeIds );
		for (int i = 0; i < before.size(); i++)
		{
			if (afterIds.contains( beforeIds.get( i ) )) continue;
			changes.add( new DocumentChange( DocumentChange.Type.REMOVED, before.get( i ), current.indexOf( beforeIds.get( i ) ), -1 ) );
			current.remove( beforeIds.get( i ) );
		}
		// each change's indexes are those of the list with the earlier changes applied
		for (int i = 0; i < after.size(); i++)
		{
			int old = beforeIds.indexOf( afterIds.get( i ) );
			if (old >= 0 && java.util.Objects.equals( before.get( old ).getData(), after.get( i ).getData() )) continue;
			int from = current.indexOf( afterIds.get( i ) ), to = 0;
			current.remove( afterIds.get( i ) );
			while (to < current.size() && afterIds.indexOf( current.get( to ) ) < i) to++;
			current.add( to, afterIds.get( i ) );
			changes.add( new DocumentChange( old < 0 ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED, after.get( i ), from, to ) );
		}
		return changes;
	}


	/** The listener hears the result at once, then on every change, with the changes. */
	public ListenerRegistration addSnapshotListener( MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener )
	{
		// The metadataChanges argument is ignored, and an event fires only when the result's
		// documents or data change. Firestore, by contrast, with INCLUDE also reports changes that
		// touch only the metadata.
		List<List<DocumentSnapshot>> last = new ArrayList<>();
		Runnable watcher = () ->
		{
			List<DocumentSnapshot> documents = run();
			List<DocumentChange> changes;
			synchronized (last)
			{
				changes = changes( last.isEmpty() ? new ArrayList<>() : last.get( 0 ), documents );
				if (!last.isEmpty() && changes.isEmpty()) return;
				last.clear();
				last.add( documents );
			}
			QuerySnapshot snapshot = new QuerySnapshot( documents, changes, firestore.metadata() );
			firestore.store.post( () -> listener.onEvent( snapshot, null ) );
		};
		firestore.store.watch( watcher );
		watcher.run();
		return () -> firestore.store.unwatch( watcher );
	}
}
