/*
 * Passes the identifier given as the first argument to the controller's disposeByIdentifier;
 * nothing is returned, and failures go to Errors.handleException with the context.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.utils.Errors;

public class DisposeFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;

            String identifier = args[0].getAsString();

            ctx.controller().disposeByIdentifier( identifier );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return null;
    }
}
