/*
 * Runtime context for the reCAPTCHA extension. It exposes the native functions, owns one lazily
 * created RecaptchaController, and relays Android activity results, lifecycle state changes and
 * configuration changes to that controller. The constructor registers it with the
 * AndroidActivityWrapper, and dispose undoes the registration and disposes the controller.
 * Callbacks that arrive before controller() is first called are dropped, because each forwarder
 * checks for a null controller. Events from the controller return to the runtime through
 * dispatchEvent.
 */
package com.elsarix.extension.recaptcha;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.recaptcha.controller.RecaptchaController;
import com.elsarix.extension.recaptcha.functions.ImplementationFunction;
import com.elsarix.extension.recaptcha.functions.IsSupportedFunction;
import com.elsarix.extension.recaptcha.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class RecaptchaContext extends FREContext
    implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{
    public static final String TAG = "RecaptchaContext";


    public RecaptchaContext()
    {
        super();

        // Activity callbacks can arrive as soon as the context exists. dispose must run to remove
        // both listeners, otherwise this context stays registered with the wrapper.
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener( this );
        _aaw.addActivityStateChangeListner( this );
    }


    @Override
    public void dispose()
    {
        // The null checks let dispose run more than once. A second call finds both fields null and
        // does nothing.
        if (_aaw != null)
        {
            _aaw.removeActivityResultListener( this );
            _aaw.removeActivityStateChangeListner( this );
            _aaw = null;
        }

        if (_controller != null)
        {
            _controller.dispose();
            _controller = null;
        }

    }

    /*************************************************************************************************************************
     * IExtensionContext
     ************************************************************************************************************************/


    /**
     * Creates the AS to native function mapping when the context is created
     */
    @Override
    public Map<String, FREFunction> getFunctions( )
    {
        // Only these three names are mapped. A new map with new function objects is built on every
        // call.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        functions.put( "isSupported",           new IsSupportedFunction() );
        functions.put( "version",               new VersionFunction() );
        functions.put( "implementation",        new ImplementationFunction() );

        return functions;
    }


    /**
     * The current captcha controller
     * @return the controller for recaptcha operations
     */
    public RecaptchaController controller ()
    {
        // The controller is built with this context so it can dispatch events back through it.
        // Later calls return the same instance until dispose clears the field; after that, the
        // next call creates a new one.
        if (_controller == null)
        {
            _controller = new RecaptchaController(this);
        }

        return _controller;
    }


    /*************************************************************************************************************************
     * ActivityResultCallback
     ************************************************************************************************************************/

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Activity results are ignored until the controller exists.
        if (_controller != null)
            _controller.onActivityResult( requestCode, resultCode, data );
    }

    /*************************************************************************************************************************
     * StateChangeCallback
     ************************************************************************************************************************/

    @Override
    public void onActivityStateChanged( AndroidActivityWrapper.ActivityState state ) {
        if (_controller != null) {
            // Each activity state goes to the controller method of the same name. Any state not
            // listed passes through the switch with no effect.
            switch( state ) {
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
            }
        }
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {

        if (_controller != null)
            _controller.onConfigurationChanged( newConfig );
    }


    @Override
    public void dispatchEvent( String code, String message )
    {
        // Any exception from dispatchStatusEventAsync is swallowed. Callers of dispatchEvent never
        // see a failure; the event is simply lost.
        try
        {
            dispatchStatusEventAsync( code, message );
        }
        catch (Exception e)
        {
        }
    }


    /*************************************************************************************************************************
     * Private Members
     ************************************************************************************************************************/

    private AndroidActivityWrapper _aaw;

    /**
     * This field is null until controller() is called, and null again after dispose. The
     * forwarding callbacks test it before every use.
     */
    private RecaptchaController _controller = null;

}
