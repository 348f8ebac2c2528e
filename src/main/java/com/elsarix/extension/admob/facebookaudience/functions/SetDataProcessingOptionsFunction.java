/*
 * Collects data processing options from the caller and hands them to the Facebook Audience
 * controller in a single call, returning null whether or not that succeeds.
 */
package com.elsarix.extension.admob.facebookaudience.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.admob.facebookaudience.FacebookAudienceContext;
import com.elsarix.extension.admob.facebookaudience.utils.Errors;

public class SetDataProcessingOptionsFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext freContext, FREObject[] args )
    {
        try
        {
            FacebookAudienceContext context     = (FacebookAudienceContext) freContext;
            // The first argument must be an array; each element is converted to a string.
            String[]                options     = FREUtils.GetObjectAsArrayOfStrings( (FREArray)args[0] );
            // Country and state each come from a property of their own argument object, so three
            // arguments are required; with fewer, the index error is caught below and the
            // controller is not called.
            int                     country     = args[1].getProperty( "country" ).getAsInt();
            int                     state       = args[2].getProperty( "state" ).getAsInt();

            context.controller().setDataProcessingOptions( options, country, state );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return null;
    }

}
