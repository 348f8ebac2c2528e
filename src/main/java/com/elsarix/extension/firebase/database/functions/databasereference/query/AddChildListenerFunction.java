/*
 * Attaches a child-event listener to whatever the first argument identifies, either a stored
 * database reference or a stored query. The reference table is tried first, and the query table
 * only when that lookup returns null, so an identifier found in both is treated as a reference.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class AddChildListenerFunction implements FREFunction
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
                success = databaseReferenceController.addChildEventListener();
            }
            else
            {
                QueryController queryController = databaseContext.controller().getQueryByIdentifier( referenceIdentifier);
                if ( queryController != null )
                {
                    success = queryController.addChildEventListener();
                }
            }
            // success stays false when neither table knows the identifier; otherwise it is the
            // chosen controller's own result. An exception instead leaves the result null after
            // Errors.handleException is called without the context.
            returnValue = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return returnValue;
    }
}
