/*
 * Applies several writes at once to a registered reference. The second argument is a JSON array
 * string whose entries each carry a path and a valueWithProperties object; they are gathered into
 * a path-to-value map and handed to the controller's updateChildren, whose boolean becomes the
 * result.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateChildrenFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DatabaseContext ctx = (DatabaseContext) context;
            boolean success = false;

            String identifier = args[0].getAsString();
            String updates = args[1].getAsString();
            try
            {
                HashMap<String, Object> updatesMap = new HashMap<>();
                JSONArray array = new JSONArray( updates );
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject object = array.getJSONObject( i );
                    // getString throws when an entry lacks a path, which abandons the whole batch
                    // before anything reaches the controller.
                    String path = object.getString( "path" );
                    // A missing or JSON null valueWithProperties maps the path to null, so the
                    // entry is kept as an explicit null rather than skipped; for example,
                    // [{"path":"a/b","valueWithProperties":null}] gives a map holding a/b mapped
                    // to null.
                    if (object.isNull( "valueWithProperties" ))
                    {
                        updatesMap.put( path, null );
                    }
                    else
                    {
                        Object value = ObjectTypeUtils.valueFromValueWithProperties( object.getJSONObject( "valueWithProperties" ) );
                        updatesMap.put( path, value );
                    }
                }

                DatabaseReferenceController controller = ctx.controller().getReferenceByIdentifier( identifier );
                if (controller != null)
                {
                    success = controller.updateChildren( updatesMap );
                }
            }
            catch (Throwable e)
            {
                // Any Throwable from parsing, conversion or the update, including Error
                // subclasses, is reported without the context and leaves success false.
                Errors.handleException( e );
            }

            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }
}
