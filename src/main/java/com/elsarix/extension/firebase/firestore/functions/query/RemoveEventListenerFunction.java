package com.elsarix.extension.firebase.firestore.functions.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

/**
 * Removes a listener by the name that AddEventListenerFunction returned. Path and sub path are
 * passed along with the name.
 */
public class RemoveEventListenerFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            FirestoreContext ctx = (FirestoreContext) context;

            if (ctx.enabled)
            {
                String path = args[0].getAsString();
                String subPath = args[1].getAsString();
                String listenerName = args[2].getAsString();

                ctx.controller().query_removeEventListener( path, subPath, listenerName );
            }
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        // Always null. Failures reach only the error handler.
        return null;
    }

}
