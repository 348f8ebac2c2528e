/*
 * Native extension context for Firebase Auth. It supplies the table of named functions the runtime
 * can call and lazily owns one FirebaseAuthController that holds the auth logic. The constructor
 * registers for activity results and lifecycle state changes with the AndroidActivityWrapper, and
 * dispose removes those listeners before disposing the controller. Results and state changes are
 * forwarded only once controller() has created the controller, so any that come earlier are
 * dropped. Through the IExtensionContext interface the same object sends status events to the
 * runtime.
 */
package com.elsarix.extension.firebase.auth;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.auth.controller.FirebaseAuthController;
import com.elsarix.extension.firebase.auth.functions.CheckLaunchOptionsFunction;
import com.elsarix.extension.firebase.auth.functions.CreateUserWithEmailAndPasswordFunction;
import com.elsarix.extension.firebase.auth.functions.FetchSignInMethodsForEmailFunction;
import com.elsarix.extension.firebase.auth.functions.GetCurrentUserFunction;
import com.elsarix.extension.firebase.auth.functions.GetLanguageCodeFunction;
import com.elsarix.extension.firebase.auth.functions.ImplementationFunction;
import com.elsarix.extension.firebase.auth.functions.IsSignInWithEmailLinkFunction;
import com.elsarix.extension.firebase.auth.functions.IsSignedInFunction;
import com.elsarix.extension.firebase.auth.functions.IsSupportedFunction;
import com.elsarix.extension.firebase.auth.functions.SendPasswordResetEmailFunction;
import com.elsarix.extension.firebase.auth.functions.SendSignInLinkToEmailFunction;
import com.elsarix.extension.firebase.auth.functions.SetLanguageCodeFunction;
import com.elsarix.extension.firebase.auth.functions.SignInAnonymouslyFunction;
import com.elsarix.extension.firebase.auth.functions.SignInWithCredentialFunction;
import com.elsarix.extension.firebase.auth.functions.SignInWithCustomTokenFunction;
import com.elsarix.extension.firebase.auth.functions.SignInWithEmailAndPasswordFunction;
import com.elsarix.extension.firebase.auth.functions.SignInWithEmailLinkFunction;
import com.elsarix.extension.firebase.auth.functions.SignOutFunction;
import com.elsarix.extension.firebase.auth.functions.StartSignInWithProviderFunction;
import com.elsarix.extension.firebase.auth.functions.UseAppLanguageFunction;
import com.elsarix.extension.firebase.auth.functions.VerifyPhoneNumberFunction;
import com.elsarix.extension.firebase.auth.functions.VersionFunction;
import com.elsarix.extension.firebase.auth.functions.user.DeleteUserFunction;
import com.elsarix.extension.firebase.auth.functions.user.GetIdTokenFunction;
import com.elsarix.extension.firebase.auth.functions.user.IsAnonymousFunction;
import com.elsarix.extension.firebase.auth.functions.user.LinkWithCredentialFunction;
import com.elsarix.extension.firebase.auth.functions.user.ReauthenticateFunction;
import com.elsarix.extension.firebase.auth.functions.user.ReloadFunction;
import com.elsarix.extension.firebase.auth.functions.user.SendEmailVerificationFunction;
import com.elsarix.extension.firebase.auth.functions.user.UnlinkFunction;
import com.elsarix.extension.firebase.auth.functions.user.UpdateEmailFunction;
import com.elsarix.extension.firebase.auth.functions.user.UpdatePasswordFunction;
import com.elsarix.extension.firebase.auth.functions.user.UpdateProfileFunction;
import com.elsarix.extension.firebase.auth.functions.user.VerifyBeforeUpdateEmailFunction;

import java.util.HashMap;
import java.util.Map;

public class AuthContext extends FREContext
        implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{
    public static final String TAG = "AuthContext";

    ////////////////////////////////////////////////////////
    //	OBJECTS
    //
    public boolean enabled = true;

    private FirebaseAuthController _controller = null;
    /**
     * Kept so that dispose removes its listeners from the same wrapper instance they were added
     * to. It is null after dispose.
     */
    private AndroidActivityWrapper _aaw;


    public AuthContext()
    {
        // Registration happens as soon as the context is built, before any function is called, so
        // callbacks can arrive while _controller is still null.
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener( this );
        _aaw.addActivityStateChangeListner( this );
    }


    @Override
    public void dispose()
    {
        // Unregisters before the controller is disposed, so the wrapper cannot call into a
        // controller that is being torn down. The null check makes a repeated dispose do nothing.
        if (_aaw != null)
        {
            _aaw.removeActivityResultListener( this );
            _aaw.removeActivityStateChangeListner( this );
            _aaw = null;
        }

        // After this point controller() would build a fresh controller on its next call.
        if (_controller != null)
        {
            _controller.dispose();
            _controller = null;
        }
    }


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // A new map is built on each call. The runtime calls each function by its key, not by its
        // class name, so changing a key breaks the matching runtime call.
        Map<String, FREFunction> functionMap = new HashMap<>();

        // Keys for support checks and version information.
        functionMap.put( "isSupported", new IsSupportedFunction() );
        functionMap.put( "version", new VersionFunction() );
        functionMap.put( "implementation", new ImplementationFunction() );

        // Keys for session state: the signed-in check, the current user lookup and sign-out.
        functionMap.put( "isSignedIn", new IsSignedInFunction() );
        functionMap.put( "getCurrentUser", new GetCurrentUserFunction() );
        functionMap.put( "signOut", new SignOutFunction() );

        // Keys for the language setting used by Firebase Auth.
        functionMap.put( "useAppLanguage", new UseAppLanguageFunction() );
        functionMap.put( "setLanguageCode", new SetLanguageCodeFunction() );
        functionMap.put( "getLanguageCode", new GetLanguageCodeFunction() );


        // Keys for email-based flows: password accounts, password reset, email links and lookup of
        // sign-in methods. checkLaunchOptions sits in this group.
        functionMap.put( "createUserWithEmailAndPassword", new CreateUserWithEmailAndPasswordFunction() );
        functionMap.put( "signInWithEmailAndPassword", new SignInWithEmailAndPasswordFunction() );
        functionMap.put( "sendPasswordResetEmail", new SendPasswordResetEmailFunction() );
        functionMap.put( "sendSignInLinkToEmail", new SendSignInLinkToEmailFunction() );
        functionMap.put( "isSignInWithEmailLink", new IsSignInWithEmailLinkFunction() );
        functionMap.put( "signInWithEmailLink", new SignInWithEmailLinkFunction() );
        functionMap.put( "fetchSignInMethodsForEmail", new FetchSignInMethodsForEmailFunction() );
        functionMap.put( "checkLaunchOptions", new CheckLaunchOptionsFunction() );

        // Keys for the other sign-in routes: anonymous, credential, phone number, custom token and
        // provider sign-in.
        functionMap.put( "signInAnonymously", new SignInAnonymouslyFunction() );
        functionMap.put( "signInWithCredential", new SignInWithCredentialFunction() );
        functionMap.put( "verifyPhoneNumber", new VerifyPhoneNumberFunction() );
        functionMap.put( "signInWithCustomToken", new SignInWithCustomTokenFunction() );
        functionMap.put( "startSignInWithProvider", new StartSignInWithProviderFunction() );

        // USER
        functionMap.put( "user_isAnonymous", new IsAnonymousFunction() );
        // Keys with the user_ prefix map to classes from the functions.user package. Key and class
        // names can differ; for example, user_getToken is served by GetIdTokenFunction.
        functionMap.put( "user_getToken", new GetIdTokenFunction() );
        functionMap.put( "user_updateEmail", new UpdateEmailFunction() );
        functionMap.put( "user_verifyBeforeUpdateEmail", new VerifyBeforeUpdateEmailFunction() );
        functionMap.put( "user_updatePassword", new UpdatePasswordFunction() );
        functionMap.put( "user_updateProfile", new UpdateProfileFunction() );
        functionMap.put( "user_sendEmailVerification", new SendEmailVerificationFunction() );
        functionMap.put( "user_deleteUser", new DeleteUserFunction() );
        functionMap.put( "user_reauthenticate", new ReauthenticateFunction() );
        functionMap.put( "user_linkWithCredential", new LinkWithCredentialFunction() );
        functionMap.put( "user_unlink", new UnlinkFunction() );
        functionMap.put( "user_reload", new ReloadFunction() );


        return functionMap;
    }


    ////////////////////////////////////////////////////////////
    /// CONTROLLERS
    //

    /**
     * The controller responsible for controlling Firebase Auth functionality
     */
    public FirebaseAuthController controller()
    {
        // The controller is created on the first call and then reused. The activity callbacks
        // below reach only this instance, and only after it exists.
        if (_controller == null)
        {
            _controller = new FirebaseAuthController( this );
        }

        return _controller;
    }


    /////////////////////////////////////////////////////////
    // HANDLE LIFE CYCLE ACTIVITY EVENTS
    //

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // A result that arrives before the controller exists is dropped rather than queued.
        if (_controller != null)
        {
            _controller.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onActivityStateChanged( AndroidActivityWrapper.ActivityState activityState )
    {
        if (_controller != null)
        {
            // Each wrapper state calls the controller's lifecycle method of the same name, and any
            // other state is ignored.
            switch (activityState)
            {
                case STARTED:
                    _controller.onStart();
                    break;
                case STOPPED:
                    _controller.onStop();
                    break;
                case PAUSED:
                    _controller.onPause();
                    break;
                case RESTARTED:
                    _controller.onRestart();
                    break;
                case DESTROYED:
                    _controller.onDestroy();
                    break;
                case RESUMED:
                    _controller.onResume();
                    break;
                default:
                    break;
            }
        }
    }


    //////////////////////////////////////////////////////////////
    //
    // IExtensionContext
    //

    @Override
    public void dispatchEvent( String eventCode, String message )
    {
        try
        {
            // Exceptions from the asynchronous dispatch are swallowed, so sending an event never
            // throws to its caller.
            dispatchStatusEventAsync( eventCode, message );
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {

    }
}
