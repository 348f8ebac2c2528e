/*
 * Checks whether the string in the first argument is a sign-in email link by asking the
 * controller, then wraps the answer in an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class IsSignInWithEmailLinkFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        // Left null when an exception is caught, so callers see null rather than false.
        FREObject result = null;

        try
        {
            AuthContext extContext = (AuthContext) context;
            String emailLink = args[0].getAsString();
            result = FREObject.newObject( extContext.controller().isSignInWithEmailLink( emailLink ) );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }

}
