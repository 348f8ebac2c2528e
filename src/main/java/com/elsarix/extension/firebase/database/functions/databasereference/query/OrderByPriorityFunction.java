/*
 * Turns a stored reference or stored query into one ordered by node priority, stores it, and
 * returns the new identifier. A reference match takes precedence over a query match for the same
 * identifier.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.google.firebase.database.Query;

public class OrderByPriorityFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnValue = null;
        try
        {
            DatabaseContext databaseContext = (DatabaseContext) context;

            String queryIdentifier = "";
            String referenceIdentifier  = args[0].getAsString();

            DatabaseReferenceController databaseReferenceController = databaseContext.controller().getReferenceByIdentifier( referenceIdentifier );
            if ( databaseReferenceController != null )
            {
                // A reference starts unordered, so priority ordering can be applied directly.
                Query query = databaseReferenceController.getReference().orderByPriority();
                queryIdentifier = databaseContext.controller().storeQuery( query );
            }
            else
            {
                QueryController queryController = databaseContext.controller().getQueryByIdentifier( referenceIdentifier );
                if ( queryController != null )
                {
                    // Firebase throws if this query already has an orderBy, and the catch below
                    // then produces a null result.
                    Query query = queryController.getQuery().orderByPriority();
                    queryIdentifier = databaseContext.controller().storeQuery( query );
                }
            }

            // An empty string means the identifier was not found in either table.
            returnValue = FREObject.newObject( queryIdentifier );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return returnValue;
    }
}
