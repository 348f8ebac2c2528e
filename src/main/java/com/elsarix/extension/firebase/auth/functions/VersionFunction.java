/*
 * Returns the controller's version value to the runtime wrapped in an FREObject.
 */
package com.elsarix.extension.firebase.auth.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;

public class VersionFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        // Only FREWrongThreadException is caught; other exceptions are not handled here and leave
        // the method, whereas a caught one yields null.
        try
        {
            result = FREObject.newObject( ((AuthContext) context).controller().version() );
        } catch (FREWrongThreadException e)
        {
            Errors.handleException( context, e );
        }
        return result;
    }
}
