package com.elsarix.core.utils;

import android.content.Intent;

/**
 * Receives the result that DispatchActivity got for the activity it started.
 */
public interface IActivityResultHandler
{
	/**
	 * Called before DispatchActivity finishes, with its extraRequestCode value.
	 */
	void onActivityResult( int requestCode, int resultCode, Intent data );
}
