/*
 * Stand-in for Cloud Firestore (a persistent cache), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public class PersistentCacheSettings implements LocalCacheSettings
{
	private final long _sizeBytes;

	private PersistentCacheSettings( long sizeBytes )
	{
		_sizeBytes = sizeBytes;
	}

	public long getSizeBytes()
	{
		return _sizeBytes;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private long _sizeBytes = 100 * 1024 * 1024;

		public Builder setSizeBytes( long sizeBytes )
		{
			if (sizeBytes != -1 && sizeBytes < 1024 * 1024) throw new IllegalArgumentException( "The minimum cache size is 1 MB." );
			_sizeBytes = sizeBytes;
			return this;
		}

		public PersistentCacheSettings build()
		{
			return new PersistentCacheSettings( _sizeBytes );
		}
	}
}
