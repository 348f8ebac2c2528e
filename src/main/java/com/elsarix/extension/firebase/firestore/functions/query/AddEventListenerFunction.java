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
 * Bridge that starts a query listener and returns its name to the caller. Arguments are path, sub
 * path, optional filter JSON and an integer of options, in that order.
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

            String listenerName = "";
            // When the context is disabled nothing is registered and the caller gets an empty
            // name.
            if (ctx.enabled)
            {
                String path = args[0].getAsString();
                String subPath = args[1].getAsString();
                int options = args[3].getAsInt();

                Map<String,Object> filter = null;
                FREObject frefilter = args[2];
                // A null filter argument means no filter, and the controller receives null.
                if (frefilter != null)
                {
                    String filterStr = frefilter.getAsString();
                    JSONObject json = new JSONObject(filterStr);
                    filter = JSONUtils.toMap(json);
                }

                listenerName = ctx.controller().query_addEventListener( path, subPath, filter, options );
            }
            // Stays null if any step throws, because the exception is only handled and not
            // rethrown.
            fre = FREObject.newObject( listenerName );
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return fre;
    }

}
