/*
 * Stand-in for Cloud Firestore (the instance settings), which no registry serves: part of a small working
 * in-memory replacement (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings
{
	private final boolean _sslEnabled;
	private final String _host;
	private final LocalCacheSettings _cacheSettings;

	private FirebaseFirestoreSettings( Builder builder )
	{
		_sslEnabled = builder._sslEnabled;
		_host = builder._host;
		_cacheSettings = builder._cacheSettings;
	}

	public boolean isSslEnabled() { return _sslEnabled; }

	public String getHost() { return _host; }

	public LocalCacheSettings getCacheSettings() { return _cacheSettings; }

	public boolean isPersistenceEnabled() { return _cacheSettings instanceof PersistentCacheSettings; }

	public long getCacheSizeBytes()
	{
		return _cacheSettings instanceof PersistentCacheSettings ? ((PersistentCacheSettings) _cacheSettings).getSizeBytes() : -1;
	}

	public static class Builder
	{
		private boolean _sslEnabled = true;
		private String _host = "firestore.googleapis.com";
		private LocalCacheSettings _cacheSettings = PersistentCacheSettings.newBuilder().build();

		public Builder setSslEnabled( boolean sslEnabled )
		{
			_sslEnabled = sslEnabled;
			return this;
		}

		public Builder setHost( String host )
		{
			// Firestore rejects a null host, but this stub keeps whatever value it is given.
			_host = host;
			return this;
		}

		public Builder setLocalCacheSettings( LocalCacheSettings settings )
		{
			_cacheSettings = settings;
			return this;
		}

		public FirebaseFirestoreSettings build()
		{
			return new FirebaseFirestoreSettings( this );
		}
	}
}
