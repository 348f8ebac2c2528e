/*
 * Stand-in for Cloud Firestore (a memory cache), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public class MemoryCacheSettings implements LocalCacheSettings
{
	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		public MemoryCacheSettings build()
		{
			return new MemoryCacheSettings();
		}
	}
}
