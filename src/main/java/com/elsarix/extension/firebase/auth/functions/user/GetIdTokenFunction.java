/*
 * Requests an ID token for the current user through the controller's user() helper and returns
 * only the boolean it gives back, not a token.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class GetIdTokenFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            AuthContext extContext = (AuthContext) context;
            // The first argument must be present and read as a boolean; it is passed on as the
            // forceRefresh flag.
            boolean forceRefresh = args[0].getAsBool();
            boolean success = extContext.controller().user().getIdToken( forceRefresh );
            result = FREObject.newObject( success );

        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }


}
