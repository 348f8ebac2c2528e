/*
 * Sets the system UI visibility to the int in the first argument through the display mode
 * controller and wraps its result for ActionScript; on any exception Errors.handleException is
 * called and null comes back.
 */
package com.elsarix.extension.display.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.display.DisplayContext;
import com.elsarix.extension.display.utils.Errors;

public class SetSystemUiVisibilityFunction
        implements FREFunction
{
    @Override
    public FREObject call (FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            DisplayContext dc = (DisplayContext) context;
            result = FREObject.newObject( dc.controller().displayMode().setSystemUiVisibility( args[0].getAsInt() ) );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }
}
