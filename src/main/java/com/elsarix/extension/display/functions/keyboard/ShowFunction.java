/*
 * Native function that tells the keyboard part of the display controller to show the keyboard. It
 * always returns null, and any exception goes to Errors.handleException rather than back to the
 * runtime.
 */
package com.elsarix.extension.display.functions.keyboard;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.display.DisplayContext;
import com.elsarix.extension.display.utils.Errors;

public class ShowFunction
        implements FREFunction
{
    @Override
    public FREObject call (FREContext context, FREObject[] args)
    {
        try
        {
            DisplayContext dc = (DisplayContext) context;
            dc.controller().keyboard().show();
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return null;
    }
}
