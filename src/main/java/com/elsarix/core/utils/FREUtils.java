package com.elsarix.core.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;

/**
 * Helpers for the AIR runtime's objects.
 */
public class FREUtils
{
	/**
	 * Prints the error and reports it to ActionScript as an "extension:error" event.
	 */
	public static void handleException( FREContext context, Exception e )
	{
		e.printStackTrace();
		try
		{
			// A null context only prints; a failure while dispatching is printed, never thrown.
			if (context != null)
			{
				context.dispatchStatusEventAsync( "extension:error", e.getMessage() );
			}
		}
		catch (Exception e2)
		{
			e2.printStackTrace();
		}
	}


	public static String[] GetObjectAsArrayOfStrings( FREArray array ) throws Exception
	{
		// getLength is a long, cast to int for the array size.
		String[] strings = new String[ (int) array.getLength() ];
		for (int i = 0; i < strings.length; i++)
		{
			// Every element must convert with getAsString, or this throws.
			strings[i] = array.getObjectAt( i ).getAsString();
		}
		return strings;
	}


	/**
	 * The view the runtime draws into: the first view of the activity's content, or the content
	 * frame itself while it holds none.
	 */
	public static View getAIRWindowSurfaceView( Activity activity )
	{
		ViewGroup content = activity.findViewById( android.R.id.content );
		return content.getChildCount() > 0 ? content.getChildAt( 0 ) : content;
	}
}
