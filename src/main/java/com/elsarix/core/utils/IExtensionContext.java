package com.elsarix.core.utils;

import android.app.Activity;

/**
 * What a controller needs of its host, the AIR context or a Unity plugin: events out, and the
 * activity.
 */
public interface IExtensionContext
{
	/**
	 * type becomes the status event's code, data its level.
	 */
	void dispatchEvent( String type, String data );

	Activity getActivity();
}
