/*
 * Passes the email from the first argument to the controller's fetchSignInMethodsForEmail and
 * wraps its return value for the runtime; exceptions go to Errors.handleException with the
 * context.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class FetchSignInMethodsForEmailFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        // Returned as null if reading the argument or the controller call throws.
        FREObject result = null;

        try
        {
            AuthContext extContext = (AuthContext) context;

            String email = args[0].getAsString();
            result = FREObject.newObject(
                    extContext.controller().fetchSignInMethodsForEmail(email)
            );

        } catch (Exception e)
        {
            Errors.handleException(context, e);
        }

        return result;
    }

}
