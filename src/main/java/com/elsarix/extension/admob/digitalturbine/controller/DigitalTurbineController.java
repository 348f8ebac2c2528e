package com.elsarix.extension.admob.digitalturbine.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.admob.digitalturbine.utils.Logger;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;

/**
 * Handles interaction with the Digital Turbine SDK and ANE state changes.
 */
public class DigitalTurbineController extends ActivityStateListener
{
	public static final String TAG = DigitalTurbineController.class.getSimpleName();
	
	
	private IActivityResultExtensionContext _extContext;
	
	
	/**
	 * The context is kept for use by the controller; it may be either the AIR context or the Unity
	 * plugin.
	 */
	public DigitalTurbineController( IActivityResultExtensionContext extContext )
	{
		this._extContext = extContext;		
	}

	
	
	/**
	 * Always reports support; this controller has no platform check.
	 */
	public boolean isSupported()
	{
		return true;
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///
	/// UTILITY METHODS
	///
	///////////////////////////////////////////////////////////////////////////////////////////

	
	/**
	 * Returns the version of the Digital Turbine SDK 
	 * @return 
	 */
	public String version()
	{
		return InneractiveAdManager.getVersion();
	}


	
	/**
	 * Set GDPR consent flag.
	 * Indicates whether the user consents to use their personally identifiable information to receive targeted ads.
	 * If set to true, consent is granted.
	 * @param consent
	 */
	public void setGDPRConsent( boolean consent )
	{
		// Logs the value before passing it unchanged to the SDK.
		Logger.d( TAG, "setGDPRConsent( %b )", consent );
		
		InneractiveAdManager.setGdprConsent( consent );
	}
	
	
	
	/**
	 * Sets a string representation of the GDPR (General Data Protection Regulation) consent data.
	 * @param gdprConsentString 
	 */
	public void setGDPRConsentString( String gdprConsentString )
	{
		// The string is passed to the SDK as given, including null when the caller supplied none.
		Logger.d( TAG, "setGDPRConsentString( %s )", gdprConsentString );
		
		InneractiveAdManager.setGdprConsentString( gdprConsentString );
	}
	
	
	
	/**
	 * Sets a string representation of the CCPA (California Consumer Privacy Act) consent data.
	 * Set this to specify the details of the consent.  
	 * @param usPrivacyString 
	 */
	public void setUSPrivacyString( String usPrivacyString )
	{
		Logger.d( TAG, "setUSPrivacyString( %s )", usPrivacyString );
		
		// The value is passed through without format checks; validating it is left to the SDK.
		InneractiveAdManager.setUSPrivacyString( usPrivacyString );
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///
	/// DISPOSABLE
	///
	///////////////////////////////////////////////////////////////////////////////////////////

	
	public void dispose()
	{
		
	}

	
}
