/*
 * Deletes the current user through the controller's user() helper and returns the boolean it
 * reports as an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class DeleteUserFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        // Stays null if the delete or the wrapping throws; Errors.handleException receives the
        // exception.
        FREObject result = null;
        try
        {
            boolean success = ((AuthContext)context).controller().user().deleteUser();
            result = FREObject.newObject(success);

        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }


}
