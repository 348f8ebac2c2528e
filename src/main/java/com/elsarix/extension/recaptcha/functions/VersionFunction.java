/*
 * Returns Recaptcha.VERSION to ActionScript as an FREObject. If building that object throws, the
 * exception goes to Errors.handleException and the call returns null.
 */
package com.elsarix.extension.recaptcha.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.recaptcha.Recaptcha;
import com.elsarix.extension.recaptcha.RecaptchaContext;
import com.elsarix.extension.recaptcha.utils.Errors;

public class VersionFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( Recaptcha.VERSION );
        }
        catch (Exception e)
        {
            Errors.handleException( (RecaptchaContext) context, e );
        }
        return result;
    }
}
