/*
 * Returns the platform string held in Auth.IMPLEMENTATION to ActionScript.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.Auth;
import com.elsarix.extension.firebase.auth.util.Errors;

public class ImplementationFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            // Needs no context or arguments. Only newObject can fail, and that leaves the result
            // null.
            result = FREObject.newObject( Auth.IMPLEMENTATION );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }


}
