/*
 * Native function that returns the controller's isSupported() result, with no ctx.enabled check.
 * Only FREWrongThreadException is caught, and it gives null. Other exceptions, such as a failed
 * cast of the context, are not caught here.
 */
package com.elsarix.extension.firebase.firestore.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class IsSupportedFunction
        implements FREFunction
{
    
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject retValue = null;
        try
        {
            FirestoreContext ctx = (FirestoreContext)context;
            retValue = FREObject.newObject(ctx.controller().isSupported());
        }
        catch (FREWrongThreadException e)
        {
            Errors.handleException(e);
        }
        return retValue;
    }
    
}
