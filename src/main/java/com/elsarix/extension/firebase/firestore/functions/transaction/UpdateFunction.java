/*
 * Updates fields of a document inside the current transaction. The first argument is the document
 * identifier and the second a JSON object string. That string is turned into a map and passed
 * through FieldValueUtils.updateFieldValues before the transaction helper receives it.
 */
package com.elsarix.extension.firebase.firestore.functions.transaction;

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
        FREObject fre = null;

        try
        {
            FirestoreContext ctx = (FirestoreContext) context;

            if (ctx.enabled)
            {
                String documentRef = args[0].getAsString();
                String jsonData    = args[1].getAsString();
                // Parsing happens before the document lookup, so malformed JSON throws and the
                // caller gets null even when the identifier is unknown.
                JSONObject json    = new JSONObject( jsonData );
                Map<String, Object> data = FieldValueUtils.updateFieldValues( JSONUtils.toMap( json ) );

                DocumentReference document = ctx.controller().documentByIdentifier( documentRef );
                // An identifier the controller cannot resolve is skipped, and an empty string is
                // still returned.
                if (document != null)
                {
                    ctx.controller().transactions().update( document, data );
                }
            }

            fre = FREObject.newObject( "" );
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return fre;
    }

}
