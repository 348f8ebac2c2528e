/*
 * Returns the SDK version string that the context's controller supplies, wrapped as an
 * ActionScript string; the arguments are never read.
 */
package com.elsarix.extension.firebase.database.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.utils.Errors;

public class GetSdkVersionFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;

            String version = ctx.controller().getSdkVersion();
            result = FREObject.newObject( version );
        }
        catch (Exception e)
        {
            // On failure the error goes to the handler with the context, and the caller receives
            // null instead of a version.
            Errors.handleException( context, e );
        }
        return result;
    }
}
