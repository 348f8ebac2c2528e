/*
 * Forwards a request to the context's controller through goOnline and returns null in every case;
 * any exception, including a failed cast of the context, goes to Errors.handleException with the
 * context.
 */
package com.elsarix.extension.firebase.database.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.utils.Errors;

public class GoOnlineFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;
            ctx.controller().goOnline();
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return null;
    }
}
