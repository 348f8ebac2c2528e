/*
 * Asks the controller's user() helper to send a verification email to the current user and returns
 * its boolean outcome wrapped in an FREObject, reading no arguments.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class SendEmailVerificationFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        // Stays null if an exception is caught, so null is distinct from a false outcome.
        FREObject result = null;
        try
        {
            AuthContext extContext = (AuthContext) context;
            boolean success = extContext.controller().user().sendEmailVerification();
            result = FREObject.newObject(success);

        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }


}
