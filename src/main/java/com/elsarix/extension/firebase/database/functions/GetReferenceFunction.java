/*
 * Turns a database path from ActionScript into a reference identifier through the controller and
 * returns it as a string object; a null argument is passed on to the controller as null.
 */
package com.elsarix.extension.firebase.database.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.utils.Errors;

public class GetReferenceFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;

            String path = (args[0] == null) ? null : args[0].getAsString();
            String reference = ctx.controller().getReference( path );
            result = FREObject.newObject( reference );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        // Null comes back only when some step threw and the error was reported with the context.
        return result;
    }
}
