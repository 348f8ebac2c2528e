/*
 * Removes the value listener from whichever registered object the identifier in the first argument
 * names, and returns whether that worked to ActionScript as a Boolean. Database references are
 * checked before stored queries.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.Errors;

public class RemoveValueListenerFunction implements FREFunction
{

	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject returnValue = null;

		try
		{
			DatabaseContext ctx              = (DatabaseContext) context;
			// Stays false when the identifier matches neither a reference nor a query, so an
			// unknown identifier reports failure instead of throwing.
			boolean         result           = false;
			String          referenceRef     = args[0].getAsString();
			DatabaseReferenceController ctrl = ctx.controller().getReferenceByIdentifier( referenceRef );
			if (ctrl != null)
			{
				result = ctrl.removeValueEventListener();
			}
			else
			{
				QueryController queryCtrl = ctx.controller().getQueryByIdentifier( referenceRef );
				if (queryCtrl != null)
				{
					result = queryCtrl.removeValueEventListener();
				}
			}
			returnValue = FREObject.newObject( result );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}

		// Null when an exception was caught, for example when the argument array is empty.
		return returnValue;
	}

}
