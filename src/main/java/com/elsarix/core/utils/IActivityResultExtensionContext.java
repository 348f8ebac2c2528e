package com.elsarix.core.utils;

import android.content.Intent;

import com.elsarix.core.ActivityStateListener;

/**
 * A host that starts activities for result and passes lifecycle callbacks to its listeners.
 */
public interface IActivityResultExtensionContext extends IExtensionContext
{
	/**
	 * The result comes back through the registered listeners' onActivityResult with this
	 * requestCode.
	 */
	void startActivityForResult( Intent intent, int requestCode );

	void registerActivityStateListener( ActivityStateListener listener );

	void unregisterActivityStateListener( ActivityStateListener listener );
}
