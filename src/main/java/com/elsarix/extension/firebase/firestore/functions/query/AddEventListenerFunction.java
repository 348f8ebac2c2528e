package com.elsarix.extension.firebase.firestore.functions.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.elsarix.extension.firebase.firestore.utils.JSONUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Bridge that starts a query listener and returns its identifier to the caller. Arguments are the
 * collection identifier, the event name, optional query options JSON and the metadata changes
 * integer, in that order.
 */
public class AddEventListenerFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject fre = null;

        try
        {
            FirestoreContext ctx = (FirestoreContext) context;

            String listenerIdentifier = "";
            // When the context is disabled nothing is registered and the caller gets an empty
            // identifier.
            if (ctx.enabled)
            {
                String collectionIdentifier = args[0].getAsString();
                String eventName = args[1].getAsString();
                int metadataChanges = args[3].getAsInt();

                Map<String,Object> options = null;
                FREObject freOptions = args[2];
                // A null options argument means no options, and the controller receives null.
                if (freOptions != null)
                {
                    String optionsString = freOptions.getAsString();
                    JSONObject json = new JSONObject(optionsString);
                    options = JSONUtils.toMap(json);
                }

                listenerIdentifier = ctx.controller().query_addEventListener( collectionIdentifier, eventName, options, metadataChanges );
            }
            // Stays null if any step throws, because the exception is only handled and not
            // rethrown.
            fre = FREObject.newObject( listenerIdentifier );
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return fre;
    }

}
