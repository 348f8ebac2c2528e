/*
 * Runs a query on a registered collection through the controller's query_query and returns its
 * string result to AIR. The second argument is a JSON object string of options, parsed into a map.
 * A disabled context returns an empty string, and a parse or controller exception returns null
 * after Errors.handleException.
 */
package com.elsarix.extension.firebase.firestore.functions.collection;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.elsarix.extension.firebase.firestore.utils.JSONUtils;

import org.json.JSONObject;

public class QueryFunction
        implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnData = null;

        try
        {
            final FirestoreContext currentContext = (FirestoreContext) context;
            String retData = "";
            if ( currentContext.enabled )
            {
                String collectionId = args[ 0 ].getAsString();
                // Unlike the optional arguments elsewhere, the options argument is read without a
                // null check, so it must be supplied. A JSON array or malformed text makes
                // JSONObject throw.
                String dataJson = args[ 1 ].getAsString();
                // The query options as JSON, read from the default source.
                retData = currentContext.controller().query_query( collectionId, null, JSONUtils.toMap( new JSONObject( dataJson ) ) );
            }

            //////////////////////////////////////////////////////////
            // Return

            returnData = FREObject.newObject( retData );
        }
        catch ( Exception e )
        {
            Errors.handleException( e );
        }

        return returnData;
    }
}
