/*
 * Sets a document's data inside the current transaction. The arguments are the document
 * identifier, the data as a JSON object string and optional options as a JSON object string, in
 * that order. The data goes through JSONUtils.toMap and then FieldValueUtils.updateFieldValues,
 * while the options go only through JSONUtils.toMap. The controller resolves the document before
 * the transaction helper receives all three.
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

public class SetDocumentFunction implements FREFunction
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
                // The data JSON is parsed before the document is looked up, so malformed data
                // throws and the caller gets null even when the identifier would not resolve.
                JSONObject json    = new JSONObject( jsonData );
                Map<String, Object> data = FieldValueUtils.updateFieldValues( JSONUtils.toMap( json ) );

                Map<String, Object> options = null;
                FREObject     freOptions = args[2];
                // A null third argument leaves the options null for the transaction helper.
                if (freOptions != null)
                {
                    String jsonOptionsStr = freOptions.getAsString();
                    JSONObject jsonOptions = new JSONObject( jsonOptionsStr );
                    options = JSONUtils.toMap( jsonOptions );
                }

                DocumentReference document = ctx.controller().documentByIdentifier( documentRef );
                // An unresolved identifier is skipped without error, and an empty string is still
                // returned.
                if (document != null)
                {
                    ctx.controller().transactions().setDocument( document, data, options );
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
