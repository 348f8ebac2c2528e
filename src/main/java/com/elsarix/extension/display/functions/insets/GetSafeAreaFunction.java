/*
 * Native function that returns the display controller's safe area insets to the runtime as a JSON
 * string with left, top, right and bottom keys. A failure at any step is passed to
 * Errors.handleException, and the runtime then receives null instead of a string.
 */
package com.elsarix.extension.display.functions.insets;

import androidx.core.graphics.Insets;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.display.DisplayContext;
import com.elsarix.extension.display.utils.Errors;

import org.json.JSONObject;

public class GetSafeAreaFunction
        implements FREFunction
{
    @Override
    public FREObject call (FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            DisplayContext dc = (DisplayContext) context;
            Insets insets = dc.controller().getSafeArea();

            // The four int fields are copied unchanged, so insets of 0, 24, 0 and 48 serialise to
            // a string with "left":0, "top":24, "right":0 and "bottom":48.
            JSONObject rect = new JSONObject();
            rect.put( "left", insets.left );
            rect.put( "top", insets.top );
            rect.put( "right", insets.right );
            rect.put( "bottom", insets.bottom );
            result = FREObject.newObject( rect.toString() );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }
}
