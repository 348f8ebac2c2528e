/*
 * Bridges an AIR call that adds data to a collection registered with the context's controller. The
 * first argument names the collection and the second is a JSON object string, parsed into a map
 * and passed to collection_add. The controller's string result goes back to AIR, or an empty
 * string when the context is disabled.
 */
package com.elsarix.extension.firebase.firestore.functions.collection;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.elsarix.extension.firebase.firestore.utils.JSONUtils;

import java.util.Map;

import org.json.JSONObject;

public class AddFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            String retData = "";

            final FirestoreContext currentContext = (FirestoreContext) context;
            if ( currentContext.enabled )
            {
                String collectionId = args[ 0 ].getAsString();
                String dataAsString = args[ 1 ].getAsString();
                // The map is built without FieldValueUtils, unlike document set and update.
                // Malformed JSON throws here, so the controller is never called and null is
                // returned.
                Map<String, Object> data = JSONUtils.toMap( new JSONObject( dataAsString ) );

                retData = currentContext.controller().collection_add( collectionId, data );
            }

            result = FREObject.newObject( retData );
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }
        return result;
    }
}
