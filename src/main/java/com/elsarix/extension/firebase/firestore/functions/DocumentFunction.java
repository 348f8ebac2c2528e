/*
 * Native function that reads a document path from the first argument, passes it to the
 * controller's document method and returns the id it gives. When the context is not enabled, the
 * path is not read and "" is returned. On any exception, Errors.handleException runs and null is
 * returned.
 */
package com.elsarix.extension.firebase.firestore.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class DocumentFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject retValue = null;

        try
        {
            String id = "";
            
            FirestoreContext ctx = (FirestoreContext)context;
            if (ctx.enabled)
            {
                String path = args[0].getAsString();
                id = ctx.controller().document(path);
            }
    
            retValue = FREObject.newObject(id);
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }
        return retValue;
    }

}
