/*
 * Builds a path-to-value map from an ActionScript array and hands it to a stored reference
 * controller, to apply as a multi-path update when the client disconnects. Each array item must
 * expose a path property and a valueWithProperties property, and the second is converted through
 * ObjectTypeUtils. Failures inside the inner try give false, and failures outside it give null.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.disconnect;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

import java.util.HashMap;

public class UpdateChildrenFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnValue = null;
        try
        {
            DatabaseContext databaseContext = (DatabaseContext) context;

            String referenceIdentifier  = args[0].getAsString();
            // The cast requires the second argument to be an ActionScript Array. Anything else
            // throws here, and the outer catch leaves the result null.
            FREArray valueWithProperties    = (FREArray) args[1];

            boolean success = false;
                try
                {
                    HashMap<String,Object> values = new HashMap<String, Object>();
                    for (int i = 0; i < valueWithProperties.getLength(); i++)
                    {
                        FREObject item = valueWithProperties.getObjectAt( i );
                        String path                   = item.getProperty("path").getAsString();
                        FREObject valueProperty = item.getProperty("valueWithProperties");
                        Object value                  = null;
                        // When an item has no valueWithProperties property, null is stored for
                        // that path.
                        if (valueProperty != null) {
                            value = ObjectTypeUtils.valueFromValueWithProperties( valueProperty );
                        }
                        // Paths are map keys, so when two items share a path only the later item's
                        // value is kept; for items a=1 then a=2, the map holds a=2.
                        values.put( path, value );
                    }
            
                    DatabaseReferenceController databaseReferenceController = databaseContext.controller().getReferenceByIdentifier( referenceIdentifier );
                    if (databaseReferenceController != null)
                    {
                        success = databaseReferenceController.onDisconnect_updateChildren( values );
                    }
                }
                catch (Exception e)
                {
                    Errors.handleException( e );
                }
            
            
            returnValue = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return returnValue;
    }
}
