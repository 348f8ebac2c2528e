/*
 * Looks up the reference controller registered under an identifier and returns its key as a string
 * object. An unknown identifier yields an empty string, so ActionScript receives null only when an
 * exception was thrown and reported.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class GetKeyFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            DatabaseContext ctx = (DatabaseContext) context;

            String identifier = args[0].getAsString();

            DatabaseReferenceController controller = ctx.controller().getReferenceByIdentifier( identifier );
            // The empty-string fallback keeps the result a string when the lookup finds nothing.
            String key = controller != null ? controller.getKey() : "";
            result = FREObject.newObject( key );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }
}
