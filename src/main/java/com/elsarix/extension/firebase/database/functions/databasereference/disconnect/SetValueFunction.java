/*
 * Converts an ActionScript value description into a Java value and registers it, with an optional
 * priority, as the value a stored reference is set to on disconnect. The two nested try blocks
 * split failures: errors in conversion, lookup or the controller call still produce a false
 * result, while errors outside them make the function return null.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.disconnect;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

public class SetValueFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnValue = null;
        try
        {
            DatabaseContext databaseContext = (DatabaseContext) context;

            String referenceIdentifier  = args[0].getAsString();
            FREObject valueWithProperties    = args[1];
            FREObject priority = args[2];
            // A null third argument passes a null priority; any other priority is sent on as a
            // string, whatever its ActionScript type.
            String priorityVar = priority == null ? null : priority.getAsString();

            boolean success = false;
                try
                {
                    // Conversion runs before the lookup, so a value that cannot be converted fails
                    // even when the identifier is unknown, and success stays false.
                    Object value = ObjectTypeUtils.valueFromValueWithProperties( valueWithProperties );
                    DatabaseReferenceController databaseReferenceController = databaseContext.controller().getReferenceByIdentifier( referenceIdentifier );
                    if (databaseReferenceController != null)
                    {
                        success = databaseReferenceController.onDisconnect_setValue( value, priorityVar );
                    }
                }
                catch (Exception e)
                {
                    Errors.handleException( e );
                }
            
            
            returnValue = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return returnValue;
    }
}
