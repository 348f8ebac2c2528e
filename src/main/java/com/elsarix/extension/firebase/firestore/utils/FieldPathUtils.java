package com.elsarix.extension.firebase.firestore.utils;

import com.google.firebase.firestore.FieldPath;

public class FieldPathUtils
{
	/**
	 * A FieldPath for the document id ("__name__") or a dotted path ("a.b"); null for a plain
	 * field name, which is used as it is.
	 */
	public static FieldPath toFieldPath( String field )
	{
		if (field == null)
		{
			return null;
		}
		if (field.equals( "__name__" ))
		{
			return FieldPath.documentId();
		}
		if (field.contains( "." ))
		{
			// Splits on every dot: "a.b.c" gives the segments a, b and c, so a segment can never
			// contain a dot.
			return FieldPath.of( field.split( "\\." ) );
		}
		return null;
	}
}
