/*
 * Writes data to a registered document through the controller's document_set and returns its
 * string result to AIR. The second argument is a JSON object string that is parsed into a map and
 * then passed through FieldValueUtils.updateFieldValues. The optional third argument is a JSON
 * object of set options. A disabled context returns an empty string, and an exception returns
 * null.
 */
package com.elsarix.extension.firebase.firestore.functions.document;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.elsarix.extension.firebase.firestore.utils.FieldValueUtils;
import com.elsarix.extension.firebase.firestore.utils.JSONUtils;

import java.util.Map;

import org.json.JSONObject;

public class SetFunction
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
                String documentId = args[ 0 ].getAsString();
                String dataAsString = args[ 1 ].getAsString();
                // The data is parsed before the options, so malformed data throws first and the
                // options are never read.
                Map<String, Object> data = FieldValueUtils.updateFieldValues( JSONUtils.toMap( new JSONObject( dataAsString ) ) );

                Map<String, Object> options = null;
                // A null third argument leaves options null, and document_set receives that null.
                // Otherwise the options text must be a valid JSON object, or JSONObject throws
                // into the catch.
                if ( args[ 2 ] != null )
                {
                    String optionsAsString = args[ 2 ].getAsString();
                    options = JSONUtils.toMap( new JSONObject( optionsAsString ) );
                }

                retData = currentContext.controller().document_set( documentId, data, options );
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
