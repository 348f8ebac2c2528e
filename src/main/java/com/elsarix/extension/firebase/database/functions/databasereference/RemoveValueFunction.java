/*
 * Removes the value at a registered reference through the controller's removeValue and returns the
 * boolean it reports; an unknown identifier yields false.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class RemoveValueFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            DatabaseContext ctx = (DatabaseContext) context;

            String identifier = args[0].getAsString();
            boolean success = false;

            DatabaseReferenceController controller = ctx.controller().getReferenceByIdentifier( identifier );
            if (controller != null)
            {
                success = controller.removeValue();
            }
            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            // Errors here are reported without the context and the caller gets null, so null marks
            // an exception anywhere in the method, while false marks an unknown identifier or a
            // false report.
            Errors.handleException( e );
        }

        return result;
    }
}
