package com.elsarix.extension.admob.pangle.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.google.ads.mediation.pangle.PangleMediationAdapter;

public class PangleController extends ActivityStateListener
{
    public static final String TAG = "PangleController";


    /**
     * The context is kept, but none of the consent calls below use it.
     */
    public PangleController( IExtensionContext extContext )
    {
        this._extContext = extContext;
    }



    public String version()
    {
        return "7.8.5.9";
    }


    public boolean isSupported()
    {
        return true;
    }



    public void setGDPRConsent( boolean consent )
    {
        // Consent is passed as an integer flag, for example true becomes 1.
        PangleMediationAdapter.setGDPRConsent( (consent ? 1 : 0) );
    }


    public void setPAConsent( boolean consent )
    {
        PangleMediationAdapter.setPAConsent( (consent ? 1 : 0) );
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
    private IExtensionContext _extContext;





}
