/*
 * Keeps the extension context it is given, and isSupported returns true unconditionally. As an
 * ActivityStateListener it can be registered for activity callbacks, and dispose drops the context
 * reference.
 */
package com.elsarix.extension.recaptcha.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;

/**
 * The reCAPTCHA controller, for the AIR context or the Unity plugin.
 */
public class RecaptchaController extends ActivityStateListener
{
	public static final String TAG = RecaptchaController.class.getSimpleName();


	private IExtensionContext _extContext;


	public RecaptchaController( IExtensionContext extContext )
	{
		_extContext = extContext;
	}


	public boolean isSupported()
	{
		return true;
	}


	public void dispose()
	{
		_extContext = null;
	}
}
