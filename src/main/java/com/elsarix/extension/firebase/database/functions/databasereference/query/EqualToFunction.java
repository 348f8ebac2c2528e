/*
 * Derives a query that keeps only children equal to a typed value, optionally also matching a key,
 * from either a stored reference or a stored query. It stores the new query and returns its
 * identifier. The second argument carries type and value properties; ObjectTypeUtils converts the
 * value according to type, and the private equalTo helper selects the Firebase overload.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;
import com.google.firebase.database.Query;

public class EqualToFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnValue = null;
        try
        {
            DatabaseContext databaseContext = (DatabaseContext) context;

            // Returned unchanged as an empty string when no controller matches the identifier.
            String queryIdentifier      = "";
            String referenceIdentifier  = args[0].getAsString();
            String type = args[1].getProperty( "type" ).getAsString();
            Object value = ObjectTypeUtils.getObjectByType( args[1].getProperty( "value" ), type, null, null );
            // A null key argument keeps keyString null, and the key-less overload is used.
            FREObject key = args[2];
            String keyString = null;
            if( key != null )
            {
                keyString = key.getAsString();
            }

            DatabaseReferenceController databaseReferenceController = databaseContext.controller().getReferenceByIdentifier( referenceIdentifier );
            if ( databaseReferenceController != null )
            {
                // DatabaseReference is a subclass of Query in the Firebase library, so the
                // reference can go straight into the helper's Query parameter.
                Query query = equalTo( value, type, keyString, databaseReferenceController.getReference() );
                queryIdentifier = databaseContext.controller().storeQuery( query );
            }
            else
            {
                QueryController queryController = databaseContext.controller().getQueryByIdentifier( referenceIdentifier );
                if ( queryController != null )
                {
                    Query query = equalTo( value, type, keyString, queryController.getQuery() );
                    queryIdentifier = databaseContext.controller().storeQuery( query );
                }
            }

            returnValue = FREObject.newObject( queryIdentifier );
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        return returnValue;
    }


    /**
     * String and Boolean values are cast as they are, while Number, int and uint share one branch
     * and cast to Double. For example, type uint with a null key calls equalTo(Double). Any other
     * type string returns null without calling Firebase. A mismatch between type and converted
     * value throws ClassCastException, so the caller receives null.
     */
    private Query equalTo( Object value, String type, String key, Query query )
    {
        Query newQuery = null;
        if (type.equals( "String" ))
        {
            if (key == null)
            {
                newQuery = query.equalTo( (String) value );
            }
            else
            {
                newQuery = query.equalTo( (String) value, key );
            }
        }
        else if (type.equals( "Boolean" ))
        {
            if (key == null)
            {
                newQuery = query.equalTo( (Boolean) value );
            }
            else
            {
                newQuery = query.equalTo( (Boolean) value, key );
            }
        }
        else if ("Number".equals( type ) || "int".equals( type ) || "uint".equals( type ))
        {
            if (key == null)
            {
                newQuery = query.equalTo( (Double) value );
            }
            else
            {
                newQuery = query.equalTo( (Double) value, key );
            }
        }
        return newQuery;
    }

}
