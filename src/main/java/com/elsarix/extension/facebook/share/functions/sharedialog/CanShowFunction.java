/*
 * Passes the first argument as a content type to ShareDialogController.canShow and returns its
 * boolean. An unrecognised type is checked as a link share. A missing argument throws and, like
 * other exceptions, ends in Errors.handleException with a null result.
 */
package com.elsarix.extension.facebook.share.functions.sharedialog;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.facebook.share.ShareContext;
import com.elsarix.extension.facebook.share.utils.Errors;

public class CanShowFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            ShareContext ctx = (ShareContext) context;
            result = FREObject.newObject( ctx.controller().shareDialog().canShow( args[0].getAsString() ) );
        }
        catch (Exception e)
        {
            Errors.handleException( (IExtensionContext) context, e );
        }
        return result;
    }
}
