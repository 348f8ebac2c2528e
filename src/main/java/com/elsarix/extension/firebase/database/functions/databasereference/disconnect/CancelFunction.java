/*
 * Asks the stored database reference named by the first argument to cancel its pending
 * on-disconnect operations, and returns the controller's boolean result to ActionScript.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.disconnect;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class CancelFunction implements FREFunction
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
            // An unknown identifier gives false, not an error. If anything throws, the exception
            // goes to Errors.handleException, returnValue stays null, and the caller receives null
            // instead of a Boolean.
            returnValue = FREObject.newObject(databaseReferenceController != null ? databaseReferenceController.onDisconnect_cancel() : false);
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return returnValue;
    }
}
