package com.elsarix.extension.display.controller.modes;

/**
 * Display and layout modes, and the status bar style, as each Android version supports them.
 */
public interface DisplayModeController
{
	/**
	 * Each method reports success as a boolean.
	 */
	boolean setDisplayMode( String mode );

	boolean setLayoutMode( String mode );

	boolean setStatusBarStyle( int style );
}
