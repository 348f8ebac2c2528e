/*
 * Manages Android 10+ system gesture exclusion so that the app, not the system, receives edge
 * swipes on chosen screen edges. setDeferredScreenEdges stores the ScreenEdges bit mask, then on
 * the UI thread builds a 32dp strip for each set edge and hands the list to the activity window.
 * getDeferredScreenEdges returns the stored mask. Static helpers measure the display and convert
 * dp to pixels. Lifecycle calls such as onPause, made by the owning context, come from the
 * ActivityStateListener base.
 */
package com.elsarix.extension.systemgestures.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.systemgestures.utils.Errors;
import com.elsarix.extension.systemgestures.utils.Logger;

import java.util.ArrayList;

public class SystemGesturesController extends ActivityStateListener
{
	public static final String TAG	= "SystemGesturesController";
	

	public SystemGesturesController( IExtensionContext ctx )
	{
		_extContext = ctx;
	}
	
	
	public void dispose()
	{
	}

	
	
	public boolean isSupported()
	{
		return true;
	}
	
	
	
	//
	// ANDROID 10+ ==========
	//
	
	public boolean isDeferredScreenEdgesSupported()
	{
		// Q is API level 29, the first level with window gesture exclusion rectangles.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			return true;
		}
		return false;
	}

	
	
	public boolean setDeferredScreenEdges( int screenEdges )
	{
		Logger.d( TAG, "setDeferredScreenEdges( %d )", screenEdges );
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			// The mask is stored before the rectangles are applied, so getDeferredScreenEdges
			// reflects it even if the UI-thread work later fails.
			_deferredScreenEdges = screenEdges;
			final Activity activity = _extContext.getActivity(); 
			// Window changes must run on the UI thread, so this method returns before the
			// rectangles are actually set.
			activity.runOnUiThread( () ->
			{
				try 
				{
					ArrayList<Rect> exclusionRects = new ArrayList<Rect>();
					Rect rect;
					
					// Each flag is tested on its own, so any combination adds one strip per edge;
					// mask 0 passes an empty list, leaving no exclusions.
					if ( (screenEdges & ScreenEdges.LEFT) > 0 ) 
					{
						// With a density of 2.75, dpToPx(32) = 88, so the left strip is 88 px wide
						// and as tall as the screen.
						rect = new Rect(0, 0
											,dpToPx( activity, 32 )
											,getScreenHeight( activity ) );
						Logger.d( TAG, "setDeferredScreenEdges(): adding left: %s", rect.toString() );
						exclusionRects.add( rect );
					}
					
					if ( (screenEdges & ScreenEdges.RIGHT) > 0 ) 
					{
						// On a 1080 px wide screen at density 2.75, the right strip spans x from
						// 992 to 1080.
						rect = new Rect( getScreenWidth( activity ) - dpToPx( activity, 32 )
											,0
											,getScreenWidth( activity )
											,getScreenHeight( activity ) );
						Logger.d( TAG, "setDeferredScreenEdges(): adding right: %s", rect.toString() );
						exclusionRects.add( rect );
					}
					
					if ( (screenEdges & ScreenEdges.BOTTOM) > 0 ) 
					{
						rect = new Rect(0
										,getScreenHeight( activity ) - dpToPx( activity, 32 )
										,getScreenWidth( activity )
										,getScreenHeight( activity ));
						Logger.d( TAG, "setDeferredScreenEdges(): adding bottom: %s", rect.toString() );
						exclusionRects.add( rect );
					}
					
					if ( (screenEdges & ScreenEdges.TOP) > 0 ) 
					{
						rect = new Rect( 0, 0
											,getScreenWidth( activity )
											,dpToPx( activity, 32 ) );
						Logger.d( TAG, "setDeferredScreenEdges(): adding top: %s", rect.toString() );
						exclusionRects.add( rect );
					}
					
					// Passing the whole list replaces whatever rectangles the window held before.
					_extContext.getActivity().getWindow().setSystemGestureExclusionRects( exclusionRects );
				}
				catch (Exception e) 
				{
					Errors.handleException( e );
				}
			});
			// True means the request was posted, not that the rectangles were applied.
			return true;
		}
		
		return false;
	}


	/**
	 * Returns the last mask passed to setDeferredScreenEdges, NONE before any.
	 */
	public int getDeferredScreenEdges()
	{
		return _deferredScreenEdges;
	}
	
	
	public static int getScreenWidth( Activity activity ) 
	{
		// These measurements come from the default display's metrics, so the strips are sized to
		// the display rather than to the view.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
		return displayMetrics.widthPixels;
	}

	
	
	public static int getScreenHeight( Activity activity )
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
		return displayMetrics.heightPixels;
	}

	
	
	public static int dpToPx( Context context, int dp )
	{
		// The density scale is applied and the result truncated: 32 dp at 1.5 gives 48 px, and at
		// 1.33 gives 42 px.
		return (int)(dp * context.getResources().getDisplayMetrics().density);
	}
	
	
	
	
	//
	// Private properties
	//
	
	/**
	 * The extension context
	 */
	private IExtensionContext _extContext;

	/**
	 * The last mask set
	 */
	private int _deferredScreenEdges = ScreenEdges.NONE;

	

}
