/*
 * Detaches the child-event listener from whatever the first argument identifies, and reports the
 * controller's boolean result. It uses the same reference-then-query lookup order as
 * AddChildListenerFunction, so the same identifier reaches the same controller.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class RemoveChildListenerFunction implements FREFunction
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
                success = databaseReferenceController.removeChildEventListener();
            }
            else
            {
                // This lookup is reached only when no reference has this identifier.
                QueryController queryController = databaseContext.controller().getQueryByIdentifier( referenceIdentifier );
                if ( queryController != null )
                {
                    success = queryController.removeChildEventListener();
                }
            }
            // false covers an identifier that neither table knows. An exception is passed to
            // Errors.handleException without the context, and null is returned.
            returnValue = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return returnValue;
    }
}
