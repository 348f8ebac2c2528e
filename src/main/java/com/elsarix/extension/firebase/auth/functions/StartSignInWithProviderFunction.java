/*
 * Builds an OAuthProvider from the first argument and hands it to the controller to start a
 * provider sign-in, wrapping whatever the controller returns in an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.FirebaseAuthFREUtils;
import com.google.firebase.auth.OAuthProvider;

public class StartSignInWithProviderFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            AuthContext extContext = (AuthContext) context;
            // Unlike the credential functions, no null check is made here, so the provider is
            // passed to the controller exactly as the converter returns it.
            OAuthProvider provider = FirebaseAuthFREUtils.oAuthProviderFromFREObject( args[0] );
            result = FREObject.newObject( extContext.controller().startSignInWithProvider(provider) );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }

}
