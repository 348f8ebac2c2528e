/*
 * Sets the display mode named by the first argument, adding the second as a layout mode when it is
 * present and non-null, and returns the controller's boolean result; an exception goes to
 * Errors.handleException and yields null.
 */
package com.elsarix.extension.display.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.display.DisplayContext;
import com.elsarix.extension.display.utils.Errors;

public class SetDisplayModeFunction
        implements FREFunction
{
    @Override
    public FREObject call (FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            DisplayContext dc = (DisplayContext) context;
            // A missing or null first argument throws here and ends in the catch.
            String mode = args[0].getAsString();
            // an optional layout mode; without it the mode chooses one
            boolean success = (args.length > 1 && args[1] != null)
                    ? dc.controller().displayMode().setDisplayMode( mode, args[1].getAsString() )
                    : dc.controller().displayMode().setDisplayMode( mode );
            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }
}
