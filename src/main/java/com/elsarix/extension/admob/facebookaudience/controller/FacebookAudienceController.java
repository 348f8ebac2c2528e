package com.elsarix.extension.admob.facebookaudience.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.admob.facebookaudience.utils.Logger;
import com.facebook.ads.AdSettings;

/**
 * Handles interaction with the Facebook Audience Network SDK settings.
 */
public class FacebookAudienceController extends ActivityStateListener
{
	public static final String TAG = FacebookAudienceController.class.getSimpleName();
	
	
	private IActivityResultExtensionContext _extContext;
	
	
	public FacebookAudienceController( IActivityResultExtensionContext extContext )
	{
		this._extContext = extContext;
	}
	

	/**
	 * Sets whether the user allows the app to track them for advertising.
	 */
	public void setAdvertiserTrackingEnabled( boolean enabled )
	{
		Logger.d( TAG, "setAdvertiserTrackingEnabled( %b )", enabled );
		
		// Passed straight to the SDK; nothing is stored in this class.
		AdSettings.setAdvertiserTrackingEnabled( enabled );
	}
	
	
	/**
	 * Sets the data processing options, e.g. ["LDU"] with a country and state, or none.
	 */
	public void setDataProcessingOptions( String[] options, int country, int state )
	{
		// options must not be null: String.join throws before the SDK call is reached. Pass an
		// empty array for no options.
		Logger.d( TAG, "setDataProcessingOptions( %s, %d, %d )", String.join( ",", options ), country, state );
		
		AdSettings.setDataProcessingOptions( options, country, state );
	}
	

	
	public void dispose()
	{
	}

	
}
