/*
 * Stand-in for Cloud Firestore (how a set merges), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import java.util.List;

public class SetOptions
{
	final boolean merge;
	final List<String> fields;

	private SetOptions( boolean merge, List<String> fields )
	{
		this.merge = merge;
		this.fields = fields;
	}

	public static SetOptions merge()
	{
		return new SetOptions( true, null );
	}

	public static SetOptions mergeFields( List<String> fields )
	{
		return new SetOptions( true, fields );
	}
}
