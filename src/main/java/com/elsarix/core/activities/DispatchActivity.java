package com.elsarix.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elsarix.core.utils.IActivityResultHandler;

/**
 * Starts the activity given as Intent.EXTRA_INTENT for result under the "extraRequestCode" extra,
 * hands the result to the static resultHandler, then finishes. Lets a Unity plugin, which owns no
 * activity, receive results.
 */
public class DispatchActivity extends Activity
{
	public static IActivityResultHandler resultHandler;


	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Null only on first creation; after recreation the started activity is already running,
		// so it is not started again.
		if (savedInstanceState == null)
		{
			Intent intent = getIntent().getParcelableExtra( Intent.EXTRA_INTENT );
			// Request code 0 when the extra is missing; the handler gets the code back unchanged.
			startActivityForResult( intent, getIntent().getIntExtra( "extraRequestCode", 0 ) );
		}
	}


	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		if (resultHandler != null)
		{
			resultHandler.onActivityResult( requestCode, resultCode, data );
		}
		// Finishes after any result, with or without a handler.
		finish();
	}
}
