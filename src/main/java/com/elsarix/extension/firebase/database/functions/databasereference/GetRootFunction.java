/*
 * Resolves the reference registered under an identifier to its database root and registers that
 * root, returning its identifier. An unknown identifier gives an empty string, and a failure
 * leaves the result null.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.google.firebase.database.DatabaseReference;

public class GetRootFunction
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

            DatabaseReferenceController controller = ctx.controller().getReferenceByIdentifier( identifier );
            if (controller != null)
            {
                DatabaseReference ref = controller.getReference().getRoot();
                // getRoot returns a reference even when called on the root itself, so it is stored
                // without a null check.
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
