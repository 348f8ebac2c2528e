/*
 * Shows the soft keyboard for the runtime's window surface view. show moves to the UI thread,
 * makes that view focusable in touch mode and focused, then asks the input method manager to show
 * input for it.
 */
package com.elsarix.extension.display.controller.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.display.utils.Logger;

/**
 * The soft keyboard, shown for the view the runtime draws into.
 */
public class KeyboardController
{
	public static final String TAG = KeyboardController.class.getSimpleName();


	private final IExtensionContext _extContext;


	public KeyboardController( IExtensionContext extContext )
	{
		_extContext = extContext;
	}


	public void show()
	{
		Logger.d( TAG, "show()" );
		final Activity activity = _extContext.getActivity();
		// Focus and the input method manager are used only on the UI thread, so the work is posted
		// there and show returns before it runs.
		activity.runOnUiThread( () ->
		{
			View view = FREUtils.getAIRWindowSurfaceView( activity );
			view.setFocusableInTouchMode( true );
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
			imm.showSoftInput( view, InputMethodManager.SHOW_IMPLICIT );
		} );
	}
}
