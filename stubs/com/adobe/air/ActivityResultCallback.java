/*
 * Stand-in for the Adobe AIR runtime (com.adobe.air), which no registry serves: receives the
 * host activity's results.
 */
package com.adobe.air;

import android.content.Intent;

public interface ActivityResultCallback
{
	void onActivityResult( int requestCode, int resultCode, Intent data );
}
