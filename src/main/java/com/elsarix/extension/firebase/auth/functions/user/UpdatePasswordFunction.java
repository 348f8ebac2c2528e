/*
 * Sets a new password for the current user from the first argument via the controller's user()
 * helper and returns the boolean outcome as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class UpdatePasswordFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        // Null is returned instead of a boolean when an exception is handed to
        // Errors.handleException.
        FREObject result = null;

        try
        {
            AuthContext extContext = (AuthContext) context;
            String password = args[0].getAsString();
            boolean success = extContext.controller().user().updatePassword( password );
            result = FREObject.newObject( success );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }


}
