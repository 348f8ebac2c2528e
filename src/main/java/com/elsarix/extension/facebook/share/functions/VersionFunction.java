/*
 * Returns the FacebookShare.VERSION string wrapped as an FREObject; should creating that object
 * throw, Errors.handleException gets the context and the exception, and the caller receives null
 * instead.
 */
package com.elsarix.extension.facebook.share.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.facebook.share.FacebookShare;
import com.elsarix.extension.facebook.share.utils.Errors;

public class VersionFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( FacebookShare.VERSION );
        }
        catch (Exception e)
        {
            Errors.handleException( (IExtensionContext) context, e );
        }
        return result;
    }
}
