/*
 * Calls purgeOutstandingWrites on the context's controller and returns nothing to ActionScript, so
 * a caller learns of a failure only through Errors.handleException, which receives the context.
 */
package com.elsarix.extension.firebase.database.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.utils.Errors;

public class PurgeOutstandingWritesFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;
            ctx.controller().purgeOutstandingWrites();
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return null;
    }
}
