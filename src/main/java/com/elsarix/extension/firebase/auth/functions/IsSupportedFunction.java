/*
 * Tells ActionScript whether auth is supported by asking the context's controller.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class IsSupportedFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            AuthContext extContext = (AuthContext) context;
            // The controller answers true without checks, so the call yields true or, after a
            // failure, null.
            result = FREObject.newObject( extContext.controller().isSupported() );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }


}
