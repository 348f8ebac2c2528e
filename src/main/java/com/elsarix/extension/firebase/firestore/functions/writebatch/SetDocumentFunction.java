/*
 * Sets a document's data in the current write batch. The arguments are the document identifier,
 * the data as a JSON object string and optional options as a JSON object string. The data goes
 * through JSONUtils.toMap and then FieldValueUtils.updateFieldValues, and the options only through
 * JSONUtils.toMap. The function always returns null.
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

public class SetDocumentFunction implements FREFunction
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
                // The data JSON is parsed before the document is looked up, so malformed data
                // throws and reaches Errors.handleException even when the identifier would not
                // resolve.
                JSONObject json    = new JSONObject( jsonData );
                Map<String, Object> data = FieldValueUtils.updateFieldValues( JSONUtils.toMap( json ) );

                Map<String, Object> options = null;
                FREObject     freOptions = args[2];
                // A null third argument leaves the options null for the batch helper.
                if (freOptions != null)
                {
                    String jsonOptionsStr = freOptions.getAsString();
                    JSONObject jsonOptions = new JSONObject( jsonOptionsStr );
                    options = JSONUtils.toMap( jsonOptions );
                }

                DocumentReference document = ctx.controller().documentByIdentifier( documentRef );
                // An unresolved identifier is skipped without error, which the caller cannot
                // detect from the null result.
                if (document != null)
                {
                    ctx.controller().batches().setDocument( document, data, options );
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
