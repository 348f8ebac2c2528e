/*
 * Turns local syncing on or off for a registered reference or, failing that, a registered query
 * with the same identifier, and reports whether the call went through. References are tried first,
 * so a query is consulted only when no reference matches. The returned boolean is false for an
 * unknown identifier and for a keepSynced call that threw.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class KeepSyncedFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;
            boolean success = false;

            String identifier = args[0].getAsString();
            boolean keepSynced = args[1].getAsBool();

            DatabaseReferenceController controller = ctx.controller().getReferenceByIdentifier( identifier );
            if (controller != null)
            {
                // The inner catch reports the error without the context, so the outer block still
                // builds a false result instead of returning null.
                try
                {
                    controller.getReference().keepSynced( keepSynced );
                    success = true;
                }
                catch (Exception e)
                {
                    Errors.handleException( e );
                }
            }
            else
            {
                // An identifier found in neither registry leaves success false without raising any
                // error.
                QueryController queryController = ctx.controller().getQueryByIdentifier( identifier );
                if (queryController != null)
                {
                    try
                    {
                        queryController.getQuery().keepSynced( keepSynced );
                        success = true;
                    }
                    catch (Exception e)
                    {
                        Errors.handleException( e );
                    }
                }
            }

            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }
}
