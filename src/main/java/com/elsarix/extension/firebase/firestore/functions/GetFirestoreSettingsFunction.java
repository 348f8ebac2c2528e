/*
 * Native function that returns the controller's current Firestore settings as their toString()
 * text. It does not check ctx.enabled. If anything throws, the error goes to
 * Errors.handleException and null is returned.
 */
package com.elsarix.extension.firebase.firestore.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.firestore.FirestoreContext;
import com.elsarix.extension.firebase.firestore.utils.Errors;

public class GetFirestoreSettingsFunction
        implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject retValue = null;
        
        try
        {
            FirestoreContext ctx = (FirestoreContext)context;
            retValue = FREObject.newObject(ctx.controller().getFirestoreSettings().toString());
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }
        
        return retValue;
    }

}
