/*
 * Updates fields of a document in the current write batch. The first argument is the document
 * identifier and the second a JSON object string, which becomes a map and passes through
 * FieldValueUtils.updateFieldValues. The function always returns null.
 */
package com.elsarix.extension.firebase.firestore.functions.writebatch;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;
import com.elsarix.extension.firebase.firestore.utils.FieldValueUtils;
import com.elsarix.extension.firebase.firestore.utils.JSONUtils;
import com.google.firebase.firestore.DocumentReference;

import java.util.Map;

import org.json.JSONObject;

public class UpdateFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            FirestoreContext ctx = (FirestoreContext) context;

            if (ctx.enabled)
            {
                String documentRef = args[0].getAsString();
                String jsonData    = args[1].getAsString();
                // Parsing happens before the document lookup, so malformed JSON throws and reaches
                // Errors.handleException even for an unknown identifier.
                JSONObject json    = new JSONObject( jsonData );
                Map<String, Object> data = FieldValueUtils.updateFieldValues( JSONUtils.toMap( json ) );

                DocumentReference document = ctx.controller().documentByIdentifier( documentRef );
                // An identifier the controller cannot resolve is skipped silently, and no update
                // reaches the batch helper.
                if (document != null)
                {
                    ctx.controller().batches().update( document, data );
                }
            }

        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return null;
    }

}
