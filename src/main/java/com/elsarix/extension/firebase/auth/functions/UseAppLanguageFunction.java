/*
 * Makes FirebaseAuth use the app's language for its messages, and returns nothing.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class UseAppLanguageFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            AuthContext extContext = (AuthContext) context;
            // Takes no arguments, so only a failed cast or controller call can end in the catch.
            extContext.controller().useAppLanguage();
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return null;
    }


}
