/*
 * Converts the first argument into an AuthCredential with FirebaseAuthFREUtils and signs in with
 * it through the controller, returning the boolean outcome to the runtime.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.FirebaseAuthFREUtils;
import com.google.firebase.auth.AuthCredential;

public class SignInWithCredentialFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            AuthContext extContext = (AuthContext) context;
            AuthCredential credential = FirebaseAuthFREUtils.authCredentialFromFREObject( args[0] );
            boolean success = false;
            // A null credential from the converter skips the sign-in and returns false rather than
            // passing null to the controller.
            if( credential != null )
            {
                success = extContext.controller().signInWithCredential( credential );
            }
            // Null is returned instead when an exception reaches the catch.
            result = FREObject.newObject( success );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }


}
