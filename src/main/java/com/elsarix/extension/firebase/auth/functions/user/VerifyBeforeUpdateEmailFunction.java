/*
 * Passes the new email from the first argument to the controller's user() helper for
 * verifyBeforeUpdateEmail and returns the boolean outcome wrapped in an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class VerifyBeforeUpdateEmailFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        // Null comes back, not false, when an exception is caught and passed to
        // Errors.handleException with the context.
        FREObject result = null;

        try
        {
            AuthContext extContext = (AuthContext) context;
            String email = args[0].getAsString();
            boolean success = extContext.controller().user().verifyBeforeUpdateEmail( email );
            result = FREObject.newObject( success );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }


}
