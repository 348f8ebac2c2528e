/*
 * Passes a query request from the runtime to the controller. It reads a collection identifier, a
 * source string and an optional options JSON string, and hands them to query_query. The identifier
 * the controller gives back is returned as a string. If any exception is thrown, it goes to
 * Errors.handleException and the caller receives null instead of a string.
 */
package com.elsarix.extension.firebase.firestore.functions.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.elsarix.extension.firebase.firestore.utils.JSONUtils;

import java.util.Map;

import org.json.JSONObject;

public class QueryFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject fre = null;

        try
        {
            FirestoreContext ctx = (FirestoreContext) context;

            // Stays empty when the context is disabled, so the caller gets an empty string and no
            // query is started.
            String promiseId = "";
            if (ctx.enabled)
            {
                String collectionIdentifier = args[0].getAsString();
                String source = args[1].getAsString();
                Map<String,Object> options = null;

                FREObject freOptions = args[2];
                // The options are optional. Malformed JSON throws, and the caller then receives null
                // instead of an identifier.
                if (freOptions != null)
                {
                    String optionsString = freOptions.getAsString();
                    JSONObject json = new JSONObject(optionsString);
                    options = JSONUtils.toMap(json);
                }

                promiseId = ctx.controller().query_query( collectionIdentifier, source, options );
            }
            fre = FREObject.newObject( promiseId );
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return fre;
    }

}
