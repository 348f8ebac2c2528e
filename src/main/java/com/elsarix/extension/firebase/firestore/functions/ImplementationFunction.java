/*
 * Native function that returns Firestore.IMPLEMENTATION to the caller without touching the
 * context. Only FREWrongThreadException is caught; in that case null is returned after
 * Errors.handleException.
 */
package com.elsarix.extension.firebase.firestore.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.firebase.firestore.Firestore;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class ImplementationFunction
        implements FREFunction
{
    
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject retValue = null;
        try
        {
            retValue = FREObject.newObject(Firestore.IMPLEMENTATION);
        }
        catch (FREWrongThreadException e)
        {
            Errors.handleException(e);
        }
        return retValue;
    }
    
}
