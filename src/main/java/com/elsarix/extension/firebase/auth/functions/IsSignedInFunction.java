/*
 * Reports the controller's isSignedIn answer to the runtime as an FREObject, taking no arguments.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class IsSignedInFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        // Null comes back when the cast, the controller call or the wrapping throws;
        // Errors.handleException then gets the exception.
        FREObject result = null;

        try
        {
            result = FREObject.newObject( ((AuthContext) context).controller().isSignedIn() );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }

}
