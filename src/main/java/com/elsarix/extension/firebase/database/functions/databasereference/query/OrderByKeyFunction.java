/*
 * Builds a query that sorts children by their keys, based on either a stored reference or a stored
 * query, and returns the identifier of the stored result. Only the first argument is read.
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

public class OrderByKeyFunction implements FREFunction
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
                // On a reference there is no earlier ordering, so this call only depends on the
                // reference existing.
                Query query = databaseReferenceController.getReference().orderByKey();
                queryIdentifier = databaseContext.controller().storeQuery( query );
            }
            else
            {
                QueryController queryController = databaseContext.controller().getQueryByIdentifier( referenceIdentifier );
                if ( queryController != null )
                {
                    // A query that already carries an ordering makes Firebase throw here. The
                    // catch then reports the error, and null is returned instead of an identifier.
                    Query query = queryController.getQuery().orderByKey();
                    queryIdentifier = databaseContext.controller().storeQuery( query );
                }
            }

            // The result is an empty string when the identifier named neither a reference nor a
            // query.
            returnValue = FREObject.newObject( queryIdentifier );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return returnValue;
    }
}
