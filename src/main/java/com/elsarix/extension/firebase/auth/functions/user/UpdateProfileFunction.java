/*
 * Builds a UserProfileChangeRequest from the displayName and photoUrl properties of the first
 * argument, setting only those that are present, then asks the controller's user() helper to apply
 * it and returns the boolean outcome. Each value that is set is also logged under TAG.
 */
package com.elsarix.extension.firebase.auth.functions.user;

import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.util.Errors;
import com.elsarix.extension.firebase.auth.util.Logger;
import com.google.firebase.auth.UserProfileChangeRequest;

public class UpdateProfileFunction implements FREFunction
{

    public static final String TAG = UpdateProfileFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            AuthContext extContext = (AuthContext) context;

            UserProfileChangeRequest.Builder builder = new UserProfileChangeRequest.Builder();
            // A null property skips its setter, so an object holding only displayName produces a
            // request on which only setDisplayName was called.
            if( args[0].getProperty("displayName") != null )
            {
                String name = args[0].getProperty("displayName").getAsString();
                Logger.d(TAG, "builder.setDisplayName( %s )", name);
                builder.setDisplayName(name);
            }
            if( args[0].getProperty("photoUrl") != null )
            {
                String url = args[0].getProperty("photoUrl").getAsString();
                Logger.d(TAG, "builder.setPhotoUri( %s )", url);
                // The photoUrl string is parsed into an android.net.Uri before it goes to the
                // builder.
                builder.setPhotoUri( Uri.parse(url) );
            }

            boolean success = extContext.controller().user().updateProfile( builder.build() );
            result = FREObject.newObject( success );
        } catch (Exception e)
        {
            Errors.handleException( context, e );
        }

        return result;
    }


}
