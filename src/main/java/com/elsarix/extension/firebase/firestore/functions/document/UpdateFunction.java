/*
 * Updates a registered document through the controller's document_update and returns its string
 * result to AIR. The second argument is a JSON object string that is parsed into a map and passed
 * through FieldValueUtils.updateFieldValues, the same as in set. Unlike set, there is no options
 * argument. A disabled context returns an empty string, and an exception returns null.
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

public class UpdateFunction
        implements FREFunction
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
                String documentId   = args[ 0 ].getAsString();
                String dataAsString = args[ 1 ].getAsString();
                // A malformed JSON string throws here, before document_update is called, so
                // nothing is sent to the controller and null is returned.
                Map<String, Object> data = FieldValueUtils.updateFieldValues( JSONUtils.toMap( new JSONObject( dataAsString ) ) );

                retData = currentContext.controller().document_update( documentId, data );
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
