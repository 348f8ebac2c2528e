/*
 * Calls once on the reference controller registered under the first argument and returns the
 * boolean it reports. The lookup and the call sit in their own try, so a failure there is reported
 * without the context and still yields false; only a failure reading the identifier or building
 * the result object gives null.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class OnceFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;
            // Starts false, so an unknown identifier or a thrown lookup returns false.
            boolean success = false;

            String identifier = args[0].getAsString();

            try
            {
                DatabaseReferenceController controller = ctx.controller().getReferenceByIdentifier( identifier );
                if (controller != null)
                {
                    success = controller.once();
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
