/*
 * Orders the children of a stored reference or stored query by the value of a named child, stores
 * the resulting query and returns its identifier. The identifier in the first argument is looked
 * up as a reference first and as a query second.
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

public class OrderByChildFunction implements FREFunction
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
            // key is the child path to order by. A null second argument throws on getAsString, so
            // the catch runs and null is returned.
            String key = args[1].getAsString();

            DatabaseReferenceController databaseReferenceController = databaseContext.controller().getReferenceByIdentifier( referenceIdentifier );
            if ( databaseReferenceController != null )
            {
                Query query = databaseReferenceController.getReference().orderByChild( key );
                queryIdentifier = databaseContext.controller().storeQuery( query );
            }
            else
            {
                QueryController queryController = databaseContext.controller().getQueryByIdentifier( referenceIdentifier );
                if ( queryController != null )
                {
                    // Firebase refuses a second orderBy on a query that already has one and throws
                    // instead. That exception reaches the catch, and the result is null.
                    Query query = queryController.getQuery().orderByChild( key );
                    queryIdentifier = databaseContext.controller().storeQuery( query );
                }
            }

            // An empty identifier comes back when neither lookup matched.
            returnValue = FREObject.newObject( queryIdentifier );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return returnValue;
    }
}
