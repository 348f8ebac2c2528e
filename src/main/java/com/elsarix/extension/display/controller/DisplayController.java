/*
 * Gathers the display features behind one object per extension context. The display mode
 * controller is built eagerly in the constructor and the keyboard controller lazily on first
 * request. The safe area and the cutout are derived from what the display mode controller reports.
 * dispose releases the mode controller and drops every reference, so no accessor should be called
 * afterwards.
 */
package com.elsarix.extension.display.controller;

import android.view.DisplayCutout;

import androidx.core.graphics.Insets;

import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.display.controller.insets.DisplayCutoutInfo;
import com.elsarix.extension.display.controller.keyboard.KeyboardController;
import com.elsarix.extension.display.controller.modes.DisplayModeControllerAPI19;
import com.elsarix.extension.display.utils.Logger;

/**
 * The extension's front end: safe area and cutout, the keyboard, and the display mode controller
 * of the activity.
 */
public class DisplayController
{
	public static final String TAG = DisplayController.class.getSimpleName();


	private IActivityResultExtensionContext _extContext;
	private DisplayModeControllerAPI19 _displayModeController;
	private KeyboardController _keyboard;


	public DisplayController( IActivityResultExtensionContext extContext )
	{
		_extContext = extContext;
		// Built here, so displayMode returns a controller from construction until dispose.
		_displayModeController = new DisplayModeControllerAPI19( extContext );
	}


	public DisplayModeControllerAPI19 displayMode()
	{
		return _displayModeController;
	}


	public KeyboardController keyboard()
	{
		// Created on first use and reused by later calls until dispose clears it.
		if (_keyboard == null)
		{
			_keyboard = new KeyboardController( _extContext );
		}
		return _keyboard;
	}


	/**
	 * The area clear of the system bars and of the cutout: the larger inset on each side.
	 */
	public Insets getSafeArea()
	{
		Logger.d( TAG, "getSafeArea()" );
		android.graphics.Insets bars = _displayModeController.getSystemBarsInsets();
		DisplayCutout cutout = _displayModeController.getDisplayCutout();
		// Each side starts at zero, so with neither bar insets nor a cutout the result is all
		// zero. With a bar top of 63 and a cutout safe top of 80, the top is 80. A bar bottom of
		// 126 against a cutout bottom of 0 keeps 126.
		int left = 0, top = 0, right = 0, bottom = 0;
		if (bars != null)
		{
			left = bars.left;
			top = bars.top;
			right = bars.right;
			bottom = bars.bottom;
		}
		if (cutout != null)
		{
			left = Math.max( left, cutout.getSafeInsetLeft() );
			top = Math.max( top, cutout.getSafeInsetTop() );
			right = Math.max( right, cutout.getSafeInsetRight() );
			bottom = Math.max( bottom, cutout.getSafeInsetBottom() );
		}
		return Insets.of( left, top, right, bottom );
	}


	public DisplayCutoutInfo getDisplayCutout()
	{
		return new DisplayCutoutInfo( _displayModeController.getDisplayCutout() );
	}


	public void dispose()
	{
		if (_displayModeController != null)
		{
			_displayModeController.dispose();
			_displayModeController = null;
		}
		_keyboard = null;
		_extContext = null;
	}
}
