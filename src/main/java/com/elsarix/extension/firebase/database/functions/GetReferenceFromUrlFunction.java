/*
 * Resolves a database URL passed from ActionScript into a reference identifier through the
 * context's controller and returns that identifier as a string object.
 */
package com.elsarix.extension.firebase.database.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.utils.Errors;

public class GetReferenceFromUrlFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            // Any failure, including a failed cast of the context or a missing first argument,
            // goes to the catch block and leaves result null.
            DatabaseContext ctx = (DatabaseContext) context;

            String url = (args[0] == null) ? null : args[0].getAsString();
            String reference = ctx.controller().getReferenceFromUrl( url );
            result = FREObject.newObject( reference );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }
}
