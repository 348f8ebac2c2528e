/*
 * Derives a child from a reference already registered under an identifier and registers that
 * child, returning the child's new identifier. The first argument names the parent and the second
 * gives the relative path; an unknown identifier gives an empty string rather than null.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.google.firebase.database.DatabaseReference;

public class ChildFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            DatabaseContext ctx = (DatabaseContext) context;

            String reference = "";
            String identifier = args[0].getAsString();
            String pathString = args[1].getAsString();

            DatabaseReferenceController controller = ctx.controller().getReferenceByIdentifier( identifier );
            if (controller != null)
            {
                DatabaseReference ref = controller.getReference().child( pathString );
                // Storing the child gives ActionScript an identifier for addressing it in later
                // calls.
                reference = ctx.controller().storeReference( ref );
            }

            result = FREObject.newObject( reference );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }
}
