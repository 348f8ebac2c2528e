/*
 * Builds a startAt query from a parent identifier, a typed value and an optional key, stores the
 * query with the controller and returns its new identifier. The parent is looked up first among
 * database references and then among stored queries, so a query can be chained off another query.
 * The value arrives as an object with type and value properties, and ObjectTypeUtils converts it
 * before the helper picks the matching startAt overload.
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

public class StartAtFunction implements FREFunction
{

	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject returnValue = null;

		try
		{
			DatabaseContext ctx        = (DatabaseContext) context;
			// If the parent identifier matches nothing, this is returned as the empty string and
			// no query is stored.
			String          queryRef   = "";
			String          parentRef  = args[0].getAsString();
			String          objectType = args[1].getProperty( "type" ).getAsString();
			Object objectValue = ObjectTypeUtils.getObjectByType( args[1].getProperty( "value" ), objectType,
																  null, null
			);
			// A null third argument selects the startAt overloads without a child key.
			String keyValue = (args[2] == null) ? null : args[2].getAsString();

			DatabaseReferenceController ctrl = ctx.controller().getReferenceByIdentifier( parentRef );
			if (ctrl != null)
			{
				Query query = startAt( objectValue, objectType, keyValue, ctrl.getReference() );
				queryRef = ctx.controller().storeQuery( query );
			}
			else
			{
				QueryController queryCtrl = ctx.controller().getQueryByIdentifier( parentRef );
				if (queryCtrl != null)
				{
					Query query = startAt( objectValue, objectType, keyValue, queryCtrl.getQuery() );
					queryRef = ctx.controller().storeQuery( query );
				}
			}
			returnValue = FREObject.newObject( queryRef );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return returnValue;
	}


	/**
	 * Dispatches on the declared type name because the Firebase startAt overloads are typed by
	 * String, Boolean and double. A DatabaseReference is itself a Query, so references and stored
	 * queries both pass through here. Any other type name leaves the result null.
	 */
	private Query startAt( Object objectValue, String objectType, String keyValue, Query ref )
	{
		Query query = null;
		if (objectType.equals( "String" ))
		{
			if (keyValue == null)
			{
				query = ref.startAt( (String) objectValue );
			}
			else
			{
				query = ref.startAt( (String) objectValue, keyValue );
			}
		}
		else if (objectType.equals( "Boolean" ))
		{
			if (keyValue == null)
			{
				query = ref.startAt( (Boolean) objectValue );
			}
			else
			{
				query = ref.startAt( (Boolean) objectValue, keyValue );
			}
		}
		else if ("Number".equals( objectType ) || "int".equals( objectType ) || "uint".equals( objectType ))
		{
			if (keyValue == null)
			{
				query = ref.startAt( (Double) objectValue );
			}
			else
			{
				query = ref.startAt( (Double) objectValue, keyValue );
			}
		}
		return query;
	}
}
