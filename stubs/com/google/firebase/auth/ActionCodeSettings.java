/*
 * Stand-in for Firebase Authentication (where an emailed link leads), which no registry serves: part of a plain
 * sign-in service that keeps its accounts in memory (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class ActionCodeSettings
{
	private String _url;
	private boolean _handleCodeInApp;

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public String getUrl()
	{
		return _url;
	}

	public boolean canHandleCodeInApp()
	{
		return _handleCodeInApp;
	}

	public static class Builder
	{
		private final ActionCodeSettings _settings = new ActionCodeSettings();

		public Builder setUrl( String url )
		{
			_settings._url = url;
			return this;
		}

		public Builder setHandleCodeInApp( boolean handleCodeInApp )
		{
			_settings._handleCodeInApp = handleCodeInApp;
			return this;
		}

		/**
		 * Both these setters ignore their arguments here, unlike Firebase.
		 */
		public Builder setAndroidPackageName( String packageName, boolean installIfNotAvailable, String minimumVersion )
		{
			return this;
		}

		public Builder setIOSBundleId( String bundleId )
		{
			return this;
		}

		public ActionCodeSettings build()
		{
			return _settings;
		}
	}
}
