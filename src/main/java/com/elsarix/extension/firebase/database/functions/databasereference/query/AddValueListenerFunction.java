/*
 * Registers a value-event listener on whatever the first argument identifies, checking stored
 * references first and falling back to stored queries. The boolean from the chosen controller goes
 * back to ActionScript.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class AddValueListenerFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnValue = null;
        try
        {
            DatabaseContext databaseContext = (DatabaseContext) context;

            boolean success = false;
            
            String referenceIdentifier  = args[0].getAsString();
            
            DatabaseReferenceController databaseReferenceController = databaseContext.controller().getReferenceByIdentifier( referenceIdentifier );
            if ( databaseReferenceController != null )
            {
                success = databaseReferenceController.addValueEventListener();
            }
            else
            {
                // This runs only when no reference controller matches, so one call never adds
                // listeners to both a reference and a query.
                QueryController queryController = databaseContext.controller().getQueryByIdentifier( referenceIdentifier);
                if ( queryController != null )
                {
                    success = queryController.addValueEventListener();
                }
            }
            // false means neither lookup succeeded. null means an exception was passed to
            // Errors.handleException, which here receives no context.
            returnValue = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }        
        return returnValue;
    }
}
