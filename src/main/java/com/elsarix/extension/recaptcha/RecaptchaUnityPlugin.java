/*
 * Unity-side bridge for the reCAPTCHA extension. One shared instance owns a RecaptchaController,
 * acts as the extension context, and sends events to Unity as JSON through
 * UnityPlayer.UnitySendMessage. instance() creates that instance on the first call and stores it
 * in Recaptcha.context, which Errors falls back to when no context is passed.
 */
package com.elsarix.extension.recaptcha;

import android.app.Activity;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.recaptcha.controller.RecaptchaController;
import com.elsarix.extension.recaptcha.utils.Logger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class RecaptchaUnityPlugin implements IExtensionContext {

    private static final String TAG = RecaptchaUnityPlugin.class.getSimpleName();

    public static RecaptchaUnityPlugin instance()
    {
        if (_instance == null) {
            _instance = new RecaptchaUnityPlugin();
            Recaptcha.context = _instance;
        }
        return _instance;
    }

    /**
     * The controller is created eagerly, so it exists before any static call returns. A plugin
     * built directly with new is not stored in Recaptcha.context.
     */
    public RecaptchaUnityPlugin() {
        controller();
    }

    /*************************************************************************************************************************
     * IExtensionContext
     ************************************************************************************************************************/

    private RecaptchaController _controller = null;
    private RecaptchaController controller()
    {
        if (_controller == null)
            _controller = new RecaptchaController(this);

        return _controller;
    }

    public static boolean isSupported()
    {
        Logger.d( TAG, "isSupported()" );
        return instance().controller().isSupported();
    }

    public String implementation()
    {
        Logger.d( TAG, "implementation()" );
        return Recaptcha.IMPLEMENTATION;
    }

    public String version()
    {
        Logger.d( TAG, "version()" );
        return Recaptcha.VERSION;
    }

    @Override
    public void dispatchEvent( String type, String message )
    {
        try {
            JSONObject obj = new JSONObject();
            // A null type or message becomes an empty string, so the payload always has both keys.
            // For example, type "a" with a null message gives {"code":"a","data":""}.
            obj.put("code", type == null ? "" : type);
            obj.put("data", message == null ? "" : message);

            UnityPlayer.UnitySendMessage("com.google.android.recaptcha", "Dispatch", obj.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity getActivity()
    {
        return UnityPlayer.currentActivity;
    }

    private static RecaptchaUnityPlugin _instance = null;


}
