/*
 * Stand-in for the Adobe AIR runtime (com.adobe.air), which no registry serves: receives the
 * host activity's lifecycle and configuration changes.
 */
package com.adobe.air;

import android.content.res.Configuration;

public interface StateChangeCallback
{
	void onActivityStateChanged( AndroidActivityWrapper.ActivityState state );

	void onConfigurationChanged( Configuration newConfig );
}
