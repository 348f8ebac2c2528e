/*
 * Asks the reference controller named by the first argument to queue a removal of its value for
 * when the client disconnects, and hands back the controller's boolean result.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.disconnect;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class RemoveValueFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnValue = null;
        try
        {
            DatabaseContext databaseContext = (DatabaseContext) context;

            String referenceIdentifier  = args[0].getAsString();

            DatabaseReferenceController databaseReferenceController = databaseContext.controller().getReferenceByIdentifier( referenceIdentifier );
            // An identifier with no stored reference yields false. An exception, such as a null
            // first argument failing getAsString, leaves returnValue null, so ActionScript gets
            // null.
            returnValue = FREObject.newObject(databaseReferenceController != null ? databaseReferenceController.onDisconnect_removeValue() : false);
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return returnValue;
    }
}
