/*
 * Produces a query limited to the first given number of children, starting from either a stored
 * reference or a stored query named by the first argument. It returns the identifier under which
 * the new query is stored.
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

public class LimitToFirstFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnValue = null;
        try
        {
            DatabaseContext databaseContext = (DatabaseContext) context;

            String queryIdentifier      = "";
            String referenceIdentifier  = args[0].getAsString();
            // The Firebase library rejects a limit of zero or less with an
            // IllegalArgumentException. The catch hands that to Errors.handleException, leaving
            // null as the result.
            int limit = args[1].getAsInt();
            
            DatabaseReferenceController databaseReferenceController = databaseContext.controller().getReferenceByIdentifier( referenceIdentifier );
            if ( databaseReferenceController != null )
            {
                Query query = databaseReferenceController.getReference().limitToFirst( limit );
                queryIdentifier = databaseContext.controller().storeQuery( query );
            }
            else
            {
                QueryController queryController = databaseContext.controller().getQueryByIdentifier( referenceIdentifier );
                if ( queryController != null )
                {
                    // Firebase query methods return a new Query, so the base query is not changed,
                    // and the limited one is stored with its own identifier.
                    Query query = queryController.getQuery().limitToFirst( limit );
                    queryIdentifier = databaseContext.controller().storeQuery( query );
                }
            }
            
            // An empty string means neither lookup found the identifier; otherwise this is the
            // identifier storeQuery assigned.
            returnValue = FREObject.newObject( queryIdentifier );
        }
        catch( Exception e )
        {
            Errors.handleException( context, e );
        }


        return returnValue;
    }
}
