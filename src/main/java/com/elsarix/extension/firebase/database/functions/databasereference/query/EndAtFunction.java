/*
 * Creates a Firebase query that ends at a typed value, optionally narrowed by a child key, on top
 * of either a stored reference or a stored query. It stores the new query and returns the
 * identifier it is stored under. The value arrives as an object with type and value properties and
 * is converted by ObjectTypeUtils. The private endAt helper then picks the matching library
 * overload from the type name.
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

public class EndAtFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnValue = null;
        try
        {
            DatabaseContext databaseContext = (DatabaseContext) context;

            // Stays empty when the identifier matches neither a reference nor a query, which is
            // how the caller can tell the lookup failed.
            String queryIdentifier      = "";
            String referenceIdentifier  = args[0].getAsString();
            String type = args[1].getProperty( "type" ).getAsString();
            Object value = ObjectTypeUtils.getObjectByType( args[1].getProperty( "value" ), type, null, null );
            FREObject key = args[2];
            String keyString = null;
            // A null third argument leaves keyString null, which selects the overloads without a
            // key.
            if( key != null )
            {
                keyString = key.getAsString();
            }
            
            DatabaseReferenceController databaseReferenceController = databaseContext.controller().getReferenceByIdentifier( referenceIdentifier );
            if ( databaseReferenceController != null )
            {
                // The reference can be passed where a Query is expected because DatabaseReference
                // extends Query in the Firebase library, so both branches share the helper.
                Query query = endAt( value, type, keyString, databaseReferenceController.getReference() );
                queryIdentifier = databaseContext.controller().storeQuery( query );
            }
            else
            {
                QueryController queryController = databaseContext.controller().getQueryByIdentifier( referenceIdentifier );
                if ( queryController != null )
                {
                    Query query = endAt( value, type, keyString, queryController.getQuery() );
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
     * Maps the type name to an overload. String and Boolean cast the value directly, while Number,
     * int and uint all cast to Double. For type int, the converted value must therefore already be
     * a Double; otherwise a ClassCastException reaches the outer catch and null is returned. Any
     * other type name skips Firebase and returns null.
     */
    private Query endAt( Object value, String type, String key, Query query )
    {
        Query newQuery = null;
        if (type.equals("String"))
        {
            if (key == null)
            {
                newQuery = query.endAt( (String)value );
            }
            else
            {
                newQuery = query.endAt( (String)value, key );
            }
        }
        else if (type.equals("Boolean"))
        {
            if (key == null)
            {
                newQuery = query.endAt( (Boolean)value );
            }
            else
            {
                newQuery = query.endAt( (Boolean)value, key );
            }
        }
        else if ("Number".equals(type) || "int".equals(type) || "uint".equals(type))
        {
            if (key == null)
            {
                newQuery = query.endAt( (Double)value );
            }
            else
            {
                newQuery = query.endAt( (Double)value, key );
            }
        }
        
        return newQuery;
    }
}
