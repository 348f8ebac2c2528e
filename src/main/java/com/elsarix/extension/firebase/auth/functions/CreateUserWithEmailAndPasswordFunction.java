/*
 * Reads an email and password from the first two arguments, asks the controller to create the
 * user, and wraps whatever it returns in a new FREObject.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class CreateUserWithEmailAndPasswordFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        // Stays null when any step throws, so the caller receives null after the error has gone to
        // Errors.handleException.
        FREObject result = null;

        try
        {
            AuthContext extContext = (AuthContext) context;
            String email = args[0].getAsString();
            String password = args[1].getAsString();

            result = FREObject.newObject( extContext.controller().createUserWithEmailAndPassword( email, password ) );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }

}
