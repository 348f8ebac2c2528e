/*
 * Bridges a runtime call to the controller's launch-option check, casting the context to
 * AuthContext and passing any exception to Errors.handleException.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class CheckLaunchOptionsFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {

        try
        {
            ((AuthContext) context).controller().checkLaunchOptions();

        } catch (Exception e)
        {
            Errors.handleException(e);
        }
        // Always returns null, so the caller gets no result even when the check succeeds.
        return null;
    }

}
