/*
 * Writes a value, with an optional priority, to a registered reference and returns the boolean
 * that the controller's setValue reports. The value arrives as a value-with-properties object that
 * ObjectTypeUtils turns into a plain Java value; a null third argument means no priority.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

public class SetValueFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            DatabaseContext ctx = (DatabaseContext) context;
            // Stays false for an unknown identifier.
            boolean success = false;

            String identifier = args[0].getAsString();
            FREObject valueFRE = args[1];
            FREObject priorityFRE = args[2];
            String priority = (priorityFRE == null) ? null : priorityFRE.getAsString();
            try
            {
                // Conversion happens before the lookup, so a value that cannot be converted gives
                // false even for a valid identifier, with the error reported without the context.
                Object value = ObjectTypeUtils.valueFromValueWithProperties( valueFRE );

                DatabaseReferenceController controller = ctx.controller().getReferenceByIdentifier( identifier );
                if (controller != null)
                {
                    success = controller.setValue( value, priority );
                }
            }
            catch (Exception e)
            {
                Errors.handleException( e );
            }

            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }
}
