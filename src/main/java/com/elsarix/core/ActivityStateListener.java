package com.elsarix.core;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Receives the host activity's lifecycle, configuration changes and activity results from an
 * extension context; every hook is a no-op until a controller overrides it.
 */
public class ActivityStateListener
{
	public void onStart() {}

	public void onStop() {}

	public void onPause() {}

	public void onResume() {}

	public void onRestart() {}

	public void onDestroy() {}

	/**
	 * Every listener gets every result the host receives, so check requestCode before acting.
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {}

	public void onConfigurationChanged( Configuration config ) {}
}
