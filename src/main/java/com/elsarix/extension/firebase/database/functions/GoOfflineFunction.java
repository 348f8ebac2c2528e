/*
 * Forwards a request to the context's controller through goOffline and always returns null,
 * whether the call succeeded or an exception was passed with the context to
 * Errors.handleException.
 */
package com.elsarix.extension.firebase.database.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.utils.Errors;

public class GoOfflineFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;
            ctx.controller().goOffline();
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return null;
    }
}
