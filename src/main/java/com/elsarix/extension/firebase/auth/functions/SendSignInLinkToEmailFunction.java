/*
 * Asks the controller to send a sign-in link to the email in the first argument, but only when the
 * context is enabled, and returns its boolean outcome wrapped in an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.FirebaseAuthFREUtils;
import com.google.firebase.auth.ActionCodeSettings;

public class SendSignInLinkToEmailFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            AuthContext extContext = (AuthContext) context;
            boolean success = false;
            // With enabled false nothing is sent and false is returned.
            if (extContext.enabled)
            {
                String email = args[0].getAsString();
                ActionCodeSettings actionCodeSettings = null;
                // args.length is checked before args[1] is read, so a call with just the email
                // does not index past the array; a missing or null second argument sends null
                // settings.
                if( args.length > 1 && args[1] != null )
                {
                    actionCodeSettings = FirebaseAuthFREUtils.actionCodeSettingsFromFREObject( args[1] );
                }
                success =  extContext.controller().sendSignInLinkToEmail( email, actionCodeSettings );
            }
            result = FREObject.newObject(success);

        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }


}
