/*
 * Starts a transaction on the reference registered under the first argument and returns the
 * transaction id that the controller's runTransaction issues. The second argument decides whether
 * local events fire; an unknown identifier yields an empty string instead of an id, and a thrown
 * exception yields null.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class RunTransactionFunction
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
            // This argument is read before the lookup, so a missing second argument fails even
            // when the identifier is unknown.
            boolean fireLocalEvents = args[1].getAsBool();

            DatabaseReferenceController controller = ctx.controller().getReferenceByIdentifier( identifier );

            String transactionId = (controller != null)
                    ? controller.runTransaction( fireLocalEvents ) : "";
            result = FREObject.newObject( transactionId );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }
}
