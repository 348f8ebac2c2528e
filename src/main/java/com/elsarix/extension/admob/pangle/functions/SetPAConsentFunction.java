/*
 * Reads the first argument directly as a boolean and passes it to the Pangle controller's
 * setPAConsent. Exceptions go to Errors.handleException, and the result is always null.
 */
package com.elsarix.extension.admob.pangle.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.admob.pangle.PangleContext;
import com.elsarix.extension.admob.pangle.utils.Errors;

public class SetPAConsentFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext freContext, FREObject[] args )
    {
        try
        {
            PangleContext   context     = (PangleContext) freContext;
            boolean         consent     = args[0].getAsBool();

            context.controller().setPAConsent( consent );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return null;
    }

}
