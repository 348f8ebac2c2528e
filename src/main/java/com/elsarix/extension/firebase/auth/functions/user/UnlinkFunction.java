/*
 * Unlinks the provider named by the first argument from the current user through the controller's
 * user() helper, returning the boolean outcome as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class UnlinkFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            AuthContext extContext = (AuthContext) context;
            // A failure here, such as a missing first argument, lands in the catch and the method
            // returns null.
            String providerId = args[0].getAsString();
            boolean success = extContext.controller().user().unlink( providerId );
            result = FREObject.newObject( success );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }


}
