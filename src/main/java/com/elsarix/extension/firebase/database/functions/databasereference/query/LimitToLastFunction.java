/*
 * Wraps a stored reference or stored query in a limitToLast query, so only the final given number
 * of children are included. It stores the result and hands back its identifier.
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

public class LimitToLastFunction implements FREFunction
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
            // getAsInt throws when the second argument cannot be read as an integer, and a limit
            // of zero or less makes Firebase throw instead. In both cases the catch runs and null
            // is returned.
            int limit = args[1].getAsInt();

            DatabaseReferenceController databaseReferenceController = databaseContext.controller().getReferenceByIdentifier( referenceIdentifier );
            // References are checked before queries, so an identifier present in both tables is
            // treated as a reference.
            if ( databaseReferenceController != null )
            {
                Query query = databaseReferenceController.getReference().limitToLast( limit );
                queryIdentifier = databaseContext.controller().storeQuery( query );
            }
            else
            {
                QueryController queryController = databaseContext.controller().getQueryByIdentifier( referenceIdentifier );
                if ( queryController != null )
                {
                    Query query = queryController.getQuery().limitToLast( limit );
                    queryIdentifier = databaseContext.controller().storeQuery( query );
                }
            }

            // An empty string tells the caller the identifier was unknown.
            returnValue = FREObject.newObject( queryIdentifier );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return returnValue;
    }
}
