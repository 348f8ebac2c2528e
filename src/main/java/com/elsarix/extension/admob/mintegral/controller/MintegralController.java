/*
 * Passes consent and do-not-track choices to the Mintegral SDK singleton, using the activity from
 * the extension context for each call. version reports a fixed string, isSupported always returns
 * true, and dispose holds nothing to release.
 */
package com.elsarix.extension.admob.mintegral.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.admob.mintegral.utils.Logger;
import com.mbridge.msdk.out.MBridgeSDKFactory;

public class MintegralController extends ActivityStateListener
{
    public static final String TAG = "MintegralController";


    public MintegralController( IActivityResultExtensionContext extContext )
    {
        // Kept so each call fetches the current activity rather than one captured at construction.
        this._extContext = extContext;
    }



    public String version()
    {
        return "16.9.91";
    }


    public boolean isSupported()
    {
        return true;
    }



    public void setConsentStatus(boolean consent)
    {
        Logger.d(TAG, "setConsentStatus( %b )", consent);
        // The SDK takes consent as an int: true maps to 1, false to 0.
        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(_extContext.getActivity(), consent ? 1 : 0);
    }


    public void setDoNotTrackStatus( boolean enabled )
    {
        Logger.d(TAG, "setDoNotTrackStatus( %b )", enabled );
        // Unlike consent, this flag is passed to the SDK as a boolean.
        MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(_extContext.getActivity(), enabled);
    }





    /**
     * Dispose of all the resources
     */
    public void dispose()
    {
    }


    /**
     * This controls the events and control flow of the activity in relation to the extension
     */
    private IActivityResultExtensionContext _extContext;





}
