/*
 * Reads the boolean "enabled" property of the first argument object and passes it to the Facebook
 * Audience controller's setAdvertiserTrackingEnabled, returning null to the caller either way.
 */
package com.elsarix.extension.admob.facebookaudience.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.admob.facebookaudience.FacebookAudienceContext;
import com.elsarix.extension.admob.facebookaudience.utils.Errors;

public class SetAdvertiserTrackingEnabledFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext freContext, FREObject[] args )
    {
        try
        {
            FacebookAudienceContext context     = (FacebookAudienceContext) freContext;
            // The flag comes from a property of the argument object, not from the argument itself.
            boolean                 enabled     = args[0].getProperty( "enabled" ).getAsBool();

            context.controller().setAdvertiserTrackingEnabled( enabled );
        }
        catch (Exception e)
        {
            // A missing argument or property, or a context of another type, lands here and nothing
            // is changed.
            Errors.handleException( e );
        }
        return null;
    }

}
