/*
 * Passes a listener removal to the controller and always returns null, whether the removal ran,
 * the context was disabled or an exception was handled.
 */
package com.elsarix.extension.firebase.firestore.functions.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

/**
 * Removes a listener by the identifier that AddEventListenerFunction returned. The collection
 * identifier and the event name are passed along with it.
 */
public class RemoveEventListenerFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            FirestoreContext ctx = (FirestoreContext) context;

            // When the context is disabled the arguments are not read at all, so nothing is
            // removed and they cannot cause an error.
            if (ctx.enabled)
            {
                String collectionIdentifier = args[0].getAsString();
                String eventName = args[1].getAsString();
                String listenerIdentifier = args[2].getAsString();

                // All three strings go to the controller together; nothing here checks that the
                // listener identifier was ever returned by an add call.
                ctx.controller().query_removeEventListener( collectionIdentifier, eventName, listenerIdentifier );
            }
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return null;
    }

}
