/*
 * Stand-in for Cloud Firestore (query filters), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore). A field filter matches only documents that have
 * the field; comparisons match values of the same type.
 */
package com.google.firebase.firestore;

import java.util.List;
import java.util.Map;

public class Filter
{
	interface Test
	{
		boolean matches( Map<String, Object> data, DocumentReference document );
	}

	final Test test;


	private Filter( Test test )
	{
		this.test = test;
	}


	private interface Compare
	{
		boolean holds( Object value );
	}

	static Filter field( FieldPath path, Compare compare )
	{
		return new Filter( ( data, document ) ->
		{
			Object value = path.isDocumentId() ? document.getId() : Store.field( data, path.segments, Store.DELETE );
			return value != Store.DELETE && compare.holds( value );
		} );
	}

	/**
	 * Any value type passes here; Firestore throws unless a document id filter gets a string or a
	 * DocumentReference.
	 */
	private static Object operand( FieldPath path, Object value )
	{
		return path.isDocumentId() && value instanceof DocumentReference ? ((DocumentReference) value).getId() : Store.normalise( value );
	}

	private static List<Object> nonEmpty( String op, List<? extends Object> values )
	{
		if (values == null || values.isEmpty()) throw new IllegalArgumentException( "Invalid Query. A non-empty array is required for '" + op + "' filters." );
		if (values.size() > 30) throw new IllegalArgumentException( "Invalid Query. '" + op + "' filters support a maximum of 30 elements in the value array." );
		return (List<Object>) Store.normalise( values );
	}


	static Filter equalTo( FieldPath p, Object value ) { Object v = operand( p, value ); return field( p, x -> Store.equal( x, v ) ); }
	static Filter notEqualTo( FieldPath p, Object value ) { Object v = operand( p, value ); return field( p, x -> x != null && !Store.equal( x, v ) ); }
	/**
	 * A null operand isn't rejected in this stub; Firestore throws, as null supports only equality
	 * filters.
	 */
	static Filter lessThan( FieldPath p, Object value ) { Object v = operand( p, value ); return field( p, x -> Store.sameType( x, v ) && Store.compare( x, v ) < 0 ); }
	static Filter lessThanOrEqualTo( FieldPath p, Object value ) { Object v = operand( p, value ); return field( p, x -> Store.sameType( x, v ) && Store.compare( x, v ) <= 0 ); }
	static Filter greaterThan( FieldPath p, Object value ) { Object v = operand( p, value ); return field( p, x -> Store.sameType( x, v ) && Store.compare( x, v ) > 0 ); }
	static Filter greaterThanOrEqualTo( FieldPath p, Object value ) { Object v = operand( p, value ); return field( p, x -> Store.sameType( x, v ) && Store.compare( x, v ) >= 0 ); }

	public static Filter equalTo( String field, Object value ) { return equalTo( FieldPath.fromDotted( field ), value ); }
	public static Filter notEqualTo( String field, Object value ) { return notEqualTo( FieldPath.fromDotted( field ), value ); }
	public static Filter lessThan( String field, Object value ) { return lessThan( FieldPath.fromDotted( field ), value ); }
	public static Filter lessThanOrEqualTo( String field, Object value ) { return lessThanOrEqualTo( FieldPath.fromDotted( field ), value ); }
	public static Filter greaterThan( String field, Object value ) { return greaterThan( FieldPath.fromDotted( field ), value ); }
	public static Filter greaterThanOrEqualTo( String field, Object value ) { return greaterThanOrEqualTo( FieldPath.fromDotted( field ), value ); }

	public static Filter arrayContains( String field, Object value )
	{
		Object v = Store.normalise( value );
		return field( FieldPath.fromDotted( field ), x -> x instanceof List && ((List<?>) x).stream().anyMatch( e -> Store.equal( e, v ) ) );
	}

	public static Filter arrayContainsAny( String field, List<? extends Object> values )
	{
		List<Object> vs = nonEmpty( "array-contains-any", values );
		return field( FieldPath.fromDotted( field ), x -> x instanceof List && ((List<?>) x).stream().anyMatch( e -> vs.stream().anyMatch( v -> Store.equal( e, v ) ) ) );
	}

	public static Filter inArray( String field, List<? extends Object> values )
	{
		List<Object> vs = nonEmpty( "in", values );
		return field( FieldPath.fromDotted( field ), x -> vs.stream().anyMatch( v -> Store.equal( x, v ) ) );
	}

	public static Filter notInArray( String field, List<? extends Object> values )
	{
		List<Object> vs = nonEmpty( "not-in", values );
		return field( FieldPath.fromDotted( field ), x -> x != null && vs.stream().noneMatch( v -> Store.equal( x, v ) ) );
	}

	public static Filter and( Filter... filters )
	{
		return new Filter( ( data, document ) ->
		{
			for (Filter f : filters) if (!f.test.matches( data, document )) return false;
			return true;
		} );
	}

	public static Filter or( Filter... filters )
	{
		return new Filter( ( data, document ) ->
		{
			for (Filter f : filters) if (f.test.matches( data, document )) return true;
			return filters.length == 0;
		} );
	}
}
