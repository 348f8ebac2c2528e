/*
 * Stand-in for Cloud Firestore (a field path), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

public class FieldPath
{
	static final String DOCUMENT_ID = "__name__";
	final List<String> segments;

	private FieldPath( List<String> segments )
	{
		this.segments = segments;
	}

	public static FieldPath of( String... fieldNames )
	{
		if (fieldNames.length == 0) throw new IllegalArgumentException( "Invalid field path. Provided path must not be empty." );
		for (String name : fieldNames) if (name == null || name.isEmpty()) throw new IllegalArgumentException( "Invalid field name at argument. Field names must not be null or empty." );
		return new FieldPath( Arrays.asList( fieldNames ) );
	}

	public static FieldPath documentId()
	{
		return new FieldPath( Arrays.asList( DOCUMENT_ID ) );
	}

	static FieldPath fromDotted( String path )
	{
		// Firestore also rejects dotted paths that contain ~, *, /, [ or ], but this stub checks
		// only for empty segments.
		if (path == null || path.isEmpty() || path.startsWith( "." ) || path.endsWith( "." ) || path.contains( ".." ))
			throw new IllegalArgumentException( "Invalid field path (" + path + "). Paths must not be empty, begin with '.', end with '.', or contain '..'" );
		return new FieldPath( Arrays.asList( path.split( "\\." ) ) );
	}

	boolean isDocumentId()
	{
		return segments.size() == 1 && segments.get( 0 ).equals( DOCUMENT_ID );
	}

	@Override
	public boolean equals( Object o )
	{
		return o instanceof FieldPath && ((FieldPath) o).segments.equals( segments );
	}

	@Override
	public int hashCode()
	{
		return segments.hashCode();
	}

	@Override
	public String toString()
	{
		return String.join( ".", segments );
	}
}
