package com.elsarix.extension.admob.applovin.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.admob.applovin.utils.Logger;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

/**
 * Handles interaction with the AppLovin SDK.
 */
public class AppLovinController extends ActivityStateListener
{
	public static final String TAG = AppLovinController.class.getSimpleName();
	
	
	private IActivityResultExtensionContext _extContext;
	
	
	public AppLovinController( IActivityResultExtensionContext extContext )
	{
		// Kept to reach the host activity on every SDK call.
		this._extContext = extContext;
	}
	

	/**
	 * Initialises the SDK with the app's SDK key; the SDK reports the outcome to its listener.
	 */
	public void initializeSdk( String key )
	{
		Logger.d( TAG, "initializeSdk( %s )", key );
		
		// The key and the host activity are all the builder is given here.
		AppLovinSdkInitializationConfiguration configuration = AppLovinSdkInitializationConfiguration.builder( key, _extContext.getActivity() ).build();
		// The outcome is only logged; no event goes to ActionScript.
		AppLovinSdk.getInstance( _extContext.getActivity() ).initialize( configuration, sdkConfiguration -> {
			Logger.d( TAG, "onSdkInitialized( %s )", sdkConfiguration );
		} );
	}
	
	
	/**
	 * Sets whether the user has opted out of the sale of their personal information (CCPA).
	 */
	public void setDoNotSell( boolean doNotSell )
	{
		Logger.d( TAG, "setDoNotSell( %b )", doNotSell );
		
		// Stored through the SDK's privacy settings for this activity's context.
		AppLovinPrivacySettings.setDoNotSell( doNotSell, _extContext.getActivity() );
	}
	

	
	/**
	 * Nothing is held that needs releasing.
	 */
	public void dispose()
	{
	}

	
}
