/*
 * Delivers an answer for a transaction to the reference controller registered under the first
 * argument. The arguments give the reference, a path, a result id and an optional result object;
 * that object is unpacked into a TransactionResult with an abort flag and TransactionResultData,
 * then passed with the path and id to resultForTransaction. A null fourth argument sends a null
 * result.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.TransactionResult;
import com.elsarix.extension.firebase.database.controller.TransactionResultData;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

public class ResultForTransactionFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;

            String identifier = args[0].getAsString();
            String path = args[1].getAsString();
            String resultId = args[2].getAsString();
            TransactionResult result = null;
            if (args[3] != null)
            {
                result = new TransactionResult();
                result.shouldAbort = args[3].getProperty( "shouldAbort" ).getAsBool();
                // If conversion fails the helper returns null, so the controller can receive a
                // result whose data is null.
                result.resultData = resultDataFromFREObject( args[3].getProperty( "resultData" ) );
            }

            DatabaseReferenceController controller = ctx.controller().getReferenceByIdentifier( identifier );
            if (controller != null)
            {
                controller.resultForTransaction( path, resultId, result );
            }
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return null;
    }

    /**
     * Builds transaction data from an object with priority and valueWithProperties properties; a
     * null priority stays null, and any exception is printed and makes the whole data null.
     */
    private TransactionResultData resultDataFromFREObject( FREObject object )
    {
        try
        {
            TransactionResultData result = new TransactionResultData();
            result.priority = object.getProperty( "priority" ) == null ? null : object.getProperty( "priority" ).getAsString();
            result.value = ObjectTypeUtils.valueFromValueWithProperties( object.getProperty( "valueWithProperties" ) );
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
