package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.FirebaseUtils;
import com.google.firebase.auth.FirebaseUser;

/**
 * Returns the current user as a JSON string, or null when no user exists or the context is not
 * enabled.
 */
public class GetCurrentUserFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            AuthContext extContext = (AuthContext) context;
            // When enabled is false the controller is never touched and null comes back.
            if (extContext.enabled)
            {
                FirebaseUser user = extContext.controller().getCurrentUser();
                // No signed-in user gives null, the same result as an error.
                if (user != null)
                {
                    result = FREObject.newObject(FirebaseUtils.userToJSONObject( user ).toString());
                }
            }
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }


}
