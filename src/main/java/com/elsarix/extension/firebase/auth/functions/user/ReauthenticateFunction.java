/*
 * Reauthenticates the current user with a credential converted from the first argument, using the
 * controller's user() helper, and returns the boolean outcome as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.FirebaseAuthFREUtils;
import com.google.firebase.auth.AuthCredential;

public class ReauthenticateFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        // Remains null when conversion, reauthentication or wrapping throws, and
        // Errors.handleException gets the exception with the context.
        FREObject result = null;

        try
        {
            AuthContext extContext = (AuthContext) context;
            AuthCredential credential = FirebaseAuthFREUtils.authCredentialFromFREObject( args[0] );
            boolean success = false;
            // No reauthentication is tried for a null credential; success keeps its false default.
            if( credential != null )
            {
                success = extContext.controller().user().reauthenticate( credential );
            }
            result = FREObject.newObject( success );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }


}
