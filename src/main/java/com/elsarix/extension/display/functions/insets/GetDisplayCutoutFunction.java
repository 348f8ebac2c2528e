/*
 * Native function that asks the calling context's display controller for its display cutout and
 * returns it to the runtime as a JSON string. If any step throws, the exception goes to
 * Errors.handleException and null is returned.
 */
package com.elsarix.extension.display.functions.insets;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.display.DisplayContext;
import com.elsarix.extension.display.utils.Errors;

public class GetDisplayCutoutFunction
        implements FREFunction
{
    @Override
    public FREObject call (FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            DisplayContext dc = (DisplayContext) context;
            result = FREObject.newObject( dc.controller().getDisplayCutout().toJSONObject().toString() );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }
}
