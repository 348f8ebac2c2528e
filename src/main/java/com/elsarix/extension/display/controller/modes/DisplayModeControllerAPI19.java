/*
 * Lets the app switch the Android window between named display modes (normal, fullscreen,
 * fullscreen with status bar, immersive) and control cutout layout, status and navigation bar
 * colour and style, and screen brightness. setDisplayMode records the mode in _displayMode, and
 * updateVisibility turns it into system UI flags on the decor view. It builds those flags from
 * _displayModeIndependentVisibilityFlags, which the bar-style setters also change, plus per-mode
 * bits. Focus, keyboard, configuration and system UI changes re-apply the flags, through a
 * replacement Window.Callback and decor view listeners that the constructor installs and dispose
 * removes. Window and view work is posted to the UI thread.
 */
package com.elsarix.extension.display.controller.modes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IActivityResultExtensionContext;
import com.elsarix.extension.display.utils.Errors;
import com.elsarix.extension.display.utils.Logger;

import java.util.List;

/**
 * Extending ActivityStateListener is what delivers onPause, onResume and onConfigurationChanged
 * once the constructor registers the instance. The OnFocusChangeListener role serves the decor
 * view.
 */
public class DisplayModeControllerAPI19
	extends ActivityStateListener
	implements View.OnFocusChangeListener, DisplayModeController
{
	
	public final static String TAG = DisplayModeControllerAPI19.class.getSimpleName();
	
	/**
	 * Mode names that setDisplayMode accepts. While _displayMode is UNKNOWN or MANUAL, both
	 * updateVisibility and updateDisplayMode return at once, so no flags are enforced.
	 */
	public final static String NORMAL						= "normal";
	public final static String FULLSCREEN					= "fullscreen";
	public final static String FULLSCREEN_WITH_STATUSBAR	= "fullscreenStatusBar";
	public final static String IMMERSIVE					= "immersive";
	public final static String MANUAL						= "manual";
	public final static String UNKNOWN						= "unknown";

	//	Interfaces
	
	
	public static interface UpdateSystemUiVisibilityListener
	{
		/**
		 * Called on the UI thread with the flags just applied, and only when they differed from
		 * the decor view's current flags.
		 */
		void onUpdateSystemUiVisibility(int visibility);
	};
	
	
	
	//	Variables
	
	private IActivityResultExtensionContext _extContext;
	/**
	 * Runs on the main looper and is used for the 300 ms delayed re-apply. Every
	 * removeCallbacksAndMessages(null) call on it drops any pending re-apply.
	 */
	private Handler _handler;
	
	/**
	 * Null means no one is told about applied visibility changes.
	 */
	private UpdateSystemUiVisibilityListener _updateSystemUiVisibilityListener = null;
	
	//	We need to store the base system UI flags so they are consistent across mode changes
	private int _displayModeIndependentVisibilityFlags = 0;
	
	/**
	 * Starts as UNKNOWN, so nothing is enforced until setDisplayMode runs. setSystemUiVisibility
	 * switches it to MANUAL.
	 */
	private String	_displayMode					= UNKNOWN;
	/**
	 * Written only by the wrapped callback's onWindowFocusChanged. updateDisplayMode schedules a
	 * re-apply only while it is true.
	 */
	private boolean	_hasFocus						= true;
	private boolean _active							= true;
	private boolean _keyboardVisible				= false;
	
	private String	_layoutMode;
	
	

	//	API
	
	
	public DisplayModeControllerAPI19(IActivityResultExtensionContext extContext) 
	{
		_extContext = extContext;
		// Registration is what routes activity lifecycle events to onPause, onResume and
		// onConfigurationChanged below.
		_extContext.registerActivityStateListener( this );
		
		_handler = new Handler( Looper.getMainLooper() );
		
		final Activity activity = _extContext.getActivity();
		// The listeners and the window callback are attached on the UI thread, so they take effect
		// only after this posted runnable runs, not when the constructor returns.
		activity.runOnUiThread(
			new Runnable()
			{
				@Override
				public void run()
				{
					View v = getSystemUiVisibilityView( activity );
					v.setOnFocusChangeListener( DisplayModeControllerAPI19.this );
					// Any system UI change on the decor view, such as bars revealed by the user,
					// leads to updateVisibility, which puts the mode's flags back if they differ.
					v.setOnSystemUiVisibilityChangeListener( _systemUiVisibilityChangeListener );
					
                    //	Setup the override of the window callback to allow us to intercept events
					_originalWindowCallback = activity.getWindow().getCallback();
                    // The original callback is saved before the wrapper is installed, because
                    // every wrapper method forwards to _originalWindowCallback.
                    activity.getWindow().setCallback(_windowCallback);
				}
			}
		);
	}
	
	
	
	
	public void dispose() 
	{
		if (_handler != null)
		{
			// Cancels a pending delayed re-apply so it cannot run after disposal. The handler is
			// then nulled.
			_handler.removeCallbacksAndMessages( null );
			_handler = null;
		}
		
		if (_extContext != null)
		{
			_extContext.unregisterActivityStateListener( this );
			final Activity activity = _extContext.getActivity();
			// Restoring the original window callback and clearing both decor view listeners is
			// posted to the UI thread. Any exception there is swallowed, so dispose never fails on
			// teardown.
			activity.runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							//	Reset the callback to the original
                            activity.getWindow().setCallback(_originalWindowCallback);
							
							View v = getSystemUiVisibilityView( activity );
							v.setOnFocusChangeListener( null );
							v.setOnSystemUiVisibilityChangeListener( null );
						}
						catch (Exception e)
						{
						}
					}
				}
			);
		}
		
		// With the context gone, updateVisibility returns early at its null check.
		_extContext = null;
	}

	
	
	
	//	DISPLAY
	
	
	
	public int getSystemUiVisibility()
	{
		Logger.d( TAG, "getSystemUiVisibility()" );
		try
		{
			final Activity activity = _extContext.getActivity();
			// On the main thread the flags can be read directly. Any other thread must post the
			// read and block until it is done.
			if ( Looper.getMainLooper().getThread() == Thread.currentThread() )
			{
				Logger.d( TAG, "getSystemUiVisibility() - ui thread" );
				return getSystemUiVisibilityView( activity ).getSystemUiVisibility();
			}
			else
			{
				//	We need to run on the UI thread to get this
				final int[] result = new int[ 1 ];
				// result is a one-element array so the anonymous runnable can write the value back
				// to the waiting caller.
				final Runnable runnable = 
					new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								Logger.d( TAG, "getSystemUiVisibility() - run" );
								result[0] = getSystemUiVisibilityView( activity ).getSystemUiVisibility();
								
								Logger.d( TAG, "getSystemUiVisibility() - run - complete" );
								// The UI thread can enter this block only after the caller's
								// wait() has released the runnable's monitor. wait(100) then
								// pauses for up to 100 ms before notify wakes the caller.
								synchronized (this)
								{
									this.wait( 100 );
									Logger.d( TAG, "getSystemUiVisibility() - run - notify" );
									this.notify();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					};

				// The caller holds the monitor from before posting until wait() releases it. That
				// makes the runnable's notify impossible before the caller is waiting, so the
				// wake-up cannot be missed.
				synchronized (runnable)
				{
					activity.runOnUiThread( runnable );
					Logger.d( TAG, "getSystemUiVisibility() - wait" );
					// Untimed wait, which returns after the runnable's notify.
					runnable.wait();
				}
	
				return result[0];
			}
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}		
		// Reached only after an exception has been passed to Errors.handleException. 0 means no
		// flags.
		return 0;
	}
	
	
	
	public boolean setSystemUiVisibility(int visibility)
	{
		Logger.d( TAG, "setSystemUiVisibility( %16s )", Integer.toBinaryString(visibility) );
		try
		{
			// Setting MANUAL first makes the change listener's updateVisibility leave the raw
			// flags alone instead of forcing a mode back.
			_displayMode = MANUAL;
			final Activity activity = _extContext.getActivity();
			// Applied asynchronously, so true only means the change was posted.
			activity.runOnUiThread( 
				() -> getSystemUiVisibilityView( activity ).setSystemUiVisibility( visibility )
			);
			return true;
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		
		return false;
	}



    @Override
	public boolean setLayoutMode(String mode) 
	{
		Logger.d( TAG, "setLayoutMode( %s )", mode );
		try
		{
			// Below Android P nothing is changed and false is returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			{
				int layoutType = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
				switch (mode)
				{
					case "cutout_always":
						// cutout_always uses the ALWAYS mode on R and later, and falls back to
						// SHORT_EDGES on P and Q.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
						{
							layoutType = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
						}
						else
						{
							layoutType = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
						}
						break;
						
					case "cutout_short_edges":
						layoutType = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
						break;
						
					case "cutout_never":
						layoutType = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
						break;
						
					case "cutout_default":
					// Any unrecognised name, as well as cutout_default, maps to the platform
					// default.
					default:
						layoutType = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
						break;
				}
				Window window = _extContext.getActivity().getWindow();
				// Read, change and write back the window attributes, so only the cutout mode field
				// changes.
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.layoutInDisplayCutoutMode = layoutType;
				window.setAttributes( attributes );
				return true;
			}
			return false;
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return false;	
	}
	
	
	@Override
	public boolean setDisplayMode(String mode)
	{
		String layoutMode = "cutout_never";
		// Picks the cutout mode from the display mode. For example, "immersive" gives
		// cutout_always, while "normal" or any unlisted string gives cutout_never.
		if (mode.equals( FULLSCREEN ) ||
			mode.equals( FULLSCREEN_WITH_STATUSBAR ) ||
			mode.equals( IMMERSIVE ))
		{			
			layoutMode = "cutout_always";
		}
		return setDisplayMode( mode, layoutMode );
	}
	
	
	public boolean setDisplayMode(String mode, String layoutMode)
	{
		Logger.d( TAG, "setDisplayMode( %s, %s )", mode, ((layoutMode == null) ? "null" : layoutMode) );
		try
		{
			// A null layoutMode leaves the cutout mode untouched. A false result from
			// setLayoutMode below P is ignored, and this method still returns true.
			if (layoutMode != null)
				setLayoutMode( layoutMode );
			
			// The mode is stored before updateVisibility runs, because that method reads
			// _displayMode.
			_displayMode = mode;
			
			updateVisibility();
			
			return true;
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return false;
	}

	
	
	/**
	 * Called to update the visibility of the application. 
	 * The change is applied on the Android UI thread.
	 */
	private void updateVisibility()
	{
			Logger.d( TAG, "updateVisibility(): %s", _displayMode );
			if (_displayMode.equals(UNKNOWN) || _displayMode.equals(MANUAL))
				return;
			
			if (_extContext == null || _extContext.getActivity() == null)
				return;
			
			try
			{
				Activity activity = _extContext.getActivity();
				activity.runOnUiThread( 
					new Runnable() 
					{
						@Override
						public void run() 
						{
							try
							{
								Window w = activity.getWindow();
								final View v = getSystemUiVisibilityView( activity );
								
								// The mode is applied now, so any delayed re-apply still queued is
								// redundant.
								_handler.removeCallbacksAndMessages( null );
								
								// Re-attached on every pass so the surface view override is in
								// place whenever flags are applied.
								setupAIRSurfaceViewOverride();
								
								// Get the current system ui visibility
								int vis = v.getSystemUiVisibility();
								//	Get the required for the current mode
								int mvis = systemUiVisibilityForDisplayMode( _displayMode );
								
								Logger.d( TAG, "setDisplayMode(): DCV SYSTEM UI VIS: %16s", Integer.toBinaryString(vis) );
								
								// Flags, window flags and the listener are touched only when a
								// change is needed. Our own setSystemUiVisibility fires the decor
								// view listener again, but that second pass finds the flags equal
								// and stops.
								if (mvis != vis)
								{
									Logger.d( TAG, "setDisplayMode(): CHANGING TO: %16s", Integer.toBinaryString(mvis) );
									v.setSystemUiVisibility( mvis );
									
									// FLAG_FULLSCREEN is set for FULLSCREEN and IMMERSIVE and
									// cleared for NORMAL and FULLSCREEN_WITH_STATUSBAR. Any other
									// mode string matches no case and leaves the window flags
									// unchanged.
									switch (_displayMode)
									{
										case NORMAL:
											w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
											break;
											
										case FULLSCREEN:
											w.setFlags(
												WindowManager.LayoutParams.FLAG_FULLSCREEN, 
												WindowManager.LayoutParams.FLAG_FULLSCREEN);
											break;		
										
										case FULLSCREEN_WITH_STATUSBAR:
											w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
											break;
										
										case IMMERSIVE:
											w.setFlags(
												WindowManager.LayoutParams.FLAG_FULLSCREEN, 
												WindowManager.LayoutParams.FLAG_FULLSCREEN);
											break;
									}
									
									if (_updateSystemUiVisibilityListener != null)
									{
										_updateSystemUiVisibilityListener.onUpdateSystemUiVisibility( mvis );
									}
								}
								
							}
							catch (Exception e)
							{
								Errors.handleException( e );
							}
						}			
					}	
				);
				
			}
			catch (Exception e)
			{
				Errors.handleException( e );
			}
			
	}
	
	
	
	/**
	 * Replaces any previous listener. Passing null stops notifications.
	 */
	public void setUpdateSystemUiVisibilityListener(UpdateSystemUiVisibilityListener listener)
	{
		_updateSystemUiVisibilityListener = listener;
	}
	
	
	
	/**
	 * Mode-independent bits, such as the light status and navigation bar flags, are always kept,
	 * and each mode ORs in its own bits; an unlisted mode returns only the independent bits.
	 * Example: with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR stored, FULLSCREEN_WITH_STATUSBAR yields
	 * LIGHT_STATUS_BAR | LAYOUT_STABLE | LAYOUT_FULLSCREEN. Content is then laid out under the
	 * bars while the bars stay shown.
	 */
	private int systemUiVisibilityForDisplayMode(String mode)
	{
		int vis = _displayModeIndependentVisibilityFlags;
		
		switch (mode)
		{
			case NORMAL:
				vis = _displayModeIndependentVisibilityFlags;
				break;
				
			case FULLSCREEN:
				vis = (_displayModeIndependentVisibilityFlags 
						| 	View.SYSTEM_UI_FLAG_FULLSCREEN 
						| 	View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
						|	View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				break;
				
			case IMMERSIVE:
				vis = (_displayModeIndependentVisibilityFlags 
						| 	View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY 
						| 	View.SYSTEM_UI_FLAG_FULLSCREEN 
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| 	View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| 	View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| 	View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
				break;	
				
			case FULLSCREEN_WITH_STATUSBAR:
				vis = (_displayModeIndependentVisibilityFlags
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| 	View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				break;		
		}
			
		return vis;
	}
	
	
	
	
	@SuppressLint("NewApi")
	public Insets getSystemBarsInsets()
	{
		Logger.d( TAG, "getSystemBarsInsets()" );
		Activity activity =_extContext.getActivity();
		// On R and later this returns the system bars insets. On Q it returns the system gesture
		// insets. Below Q it returns null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			WindowInsets windowInsets = FREUtils.getAIRWindowSurfaceView( activity ).getRootWindowInsets();
			return windowInsets.getInsets( WindowInsets.Type.systemBars() );
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			WindowInsets windowInsets = FREUtils.getAIRWindowSurfaceView( activity ).getRootWindowInsets();
			return windowInsets.getSystemGestureInsets();	
		}
		else
		{
			//	no Insets
			return null;
		}
	}
	
	
	
	
	@SuppressLint("NewApi")
	public DisplayCutout getDisplayCutout()
	{
		Logger.d( TAG, "getDisplayCutout()" );
		Activity activity =_extContext.getActivity();
		DisplayCutout displayCutout = null;
        // Below P the result is always null. On P and later it is whatever the root insets of the
        // surface view report, which may also be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			WindowInsets windowInsets = FREUtils.getAIRWindowSurfaceView( activity ).getRootWindowInsets();
			displayCutout = windowInsets.getDisplayCutout();
			if (displayCutout != null)
			{
				Logger.d( TAG, "getDisplayCutout(): DisplayCutout: [%d, %d, %d, %d]",
						displayCutout.getSafeInsetTop(),	
								displayCutout.getSafeInsetBottom(),
				displayCutout.getSafeInsetLeft(),
								displayCutout.getSafeInsetRight() );
				
				List<Rect> notches = displayCutout.getBoundingRects();
				for (Rect notch : notches)
				{
					Logger.d( TAG, "getDisplayCutout(): Notch: %s", notch.toShortString() );
				}
			}
			
			// The inset values read in this block are only logged and do not change the returned
			// cutout.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			{
				Insets insets = windowInsets.getInsets( WindowInsets.Type.tappableElement() );
				Logger.d( TAG, "getDisplayCutout(): tappable: [%d, %d, %d, %d]", 
                        insets.top, insets.bottom, insets.left, insets.right );

				insets = windowInsets.getInsets( WindowInsets.Type.systemBars() );
				Logger.d( TAG, "getDisplayCutout(): systemBars: [%d, %d, %d, %d]", 
                        insets.top, insets.bottom, insets.left, insets.right );

				insets = windowInsets.getInsets( WindowInsets.Type.systemGestures() );
				Logger.d( TAG, "getDisplayCutout(): systemGestures: [%d, %d, %d, %d]",
                        insets.top, insets.bottom, insets.left, insets.right );

				insets = windowInsets.getInsets( WindowInsets.Type.displayCutout() );
				Logger.d( TAG, "getDisplayCutout(): displayCutout: [%d, %d, %d, %d]", 
                        insets.top, insets.bottom, insets.left, insets.right );

				insets = windowInsets.getInsets( WindowInsets.Type.ime() );
				Logger.d( TAG, "getDisplayCutout(): ime: [%d, %d, %d, %d]",
                        insets.top, insets.bottom, insets.left, insets.right );

				insets = windowInsets.getInsets( WindowInsets.Type.navigationBars() );
				Logger.d( TAG, "getDisplayCutout(): navigationBars: [%d, %d, %d, %d]", 
                        insets.top, insets.bottom, insets.left, insets.right );
			}
		}
		
		return displayCutout;
	}
	
	
	
	
	public boolean willCutoutAffectView()
	{
		Logger.d( TAG, "willCutoutAffectView()" );
		Activity activity =_extContext.getActivity();
		// On P and later the answer is true only when a cutout exists and has at least one
		// bounding rect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			DisplayCutout displayCutout = FREUtils.getAIRWindowSurfaceView( activity ).getRootWindowInsets().getDisplayCutout();
			if (displayCutout != null)
			{
				Logger.d( TAG, "willCutoutAffectView(): DisplayCutout.getBoundingRects(): %d", displayCutout.getBoundingRects().size() );
				return ( ! displayCutout.getBoundingRects().isEmpty());
			}
			else
			{
				Logger.d( TAG, "willCutoutAffectView(): DisplayCutout is null" );
				return false;
			}
		}
		else
		{
	        // Below P a status bar taller than 24 dp is taken as the sign of a cutout. If the
	        // dimen is not found, resId is 0, the height stays 0 and the result is false. Example:
	        // at 480 dpi the threshold is 72 px, so a 96 px status bar returns true.
	        int resId = activity.getResources().getIdentifier( "status_bar_height", "dimen", "android" );
	        int statusBarHeight = 0;
	        if (resId > 0) {
	        	statusBarHeight = activity.getResources().getDimensionPixelSize( resId );
	        }
	        
	        int thresholdHeight = convertDpToPixel( 24 );
	        Logger.d( TAG, "willCutoutAffectView(): %d > %d", statusBarHeight, thresholdHeight );
	        return (statusBarHeight > thresholdHeight);
		}
	}
	
	
	//	Converts density independent pixels to pixels using the system display density
	public static int convertDpToPixel(float dp) 
	{
		// Scales by densityDpi / DENSITY_DEFAULT (160) and rounds. Example: 24 dp at 440 dpi gives
		// 24 × 2.75 = 66 px. It uses system resources, not the activity's.
		float px = dp * ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return Math.round( px );
	}

	
	
	
	
	

	
	
	
	
	
	//	STATUS BAR
	
	
	
	public int getStatusBarHeight()
	{
		Logger.d( TAG, "getStatusBarHeight()" );
		int statusBarHeight = 0;
		int titleBarHeight = 0;
		
		Rect rectangle = new Rect();
		Window window = _extContext.getActivity().getWindow();
		// The top of the decor view's visible display frame is taken as the status bar height.
		window.getDecorView().getWindowVisibleDisplayFrame( rectangle );
		statusBarHeight = rectangle.top;
		
		int contentViewTop = window.findViewById( android.R.id.content ).getTop();
		// Computed only for the log line that follows. It is not returned.
		titleBarHeight = contentViewTop - statusBarHeight;
		Logger.d( TAG, "getStatusBarHeight() : statusBarHeight=%d titleBarHeight=%d", statusBarHeight, titleBarHeight );
		
		return statusBarHeight;
	}
	
	
	
	public boolean setStatusBarColour(int color, double alpha)
	{
		Logger.d( TAG, "setStatusBarColour( #%06X, %f )", color, alpha );
		// alpha is expected in 0..1 and the input colour's own alpha byte is discarded. Example:
		// color 0xFF0000 with alpha 0.5 gives a = (int) 127.5 = 127, so the colour set is
		// 0x7FFF0000.
		int a = (int) (alpha * 255.0);
		int r = Color.red( color );
		int g = Color.green( color );
		int b = Color.blue( color );
		final int colorToSet = Color.argb( a, r, g, b );
		Logger.d( TAG, "setStatusBarColor(): #%08X", colorToSet );
		final Activity activity = _extContext.getActivity();
		activity.runOnUiThread( 
			() -> 
			{
				Window window = activity.getWindow();
				
				//	Ensure the relevant windows flag is cleared
				window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );

				//	We need to add the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag for 
				//	Window.setStatusBarColor() to work
				window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
				
				window.setStatusBarColor( colorToSet );
			} 
		);
		
		// true only means the change was posted to the UI thread.
		return true;	
	}
	
	
	@Override
	public boolean setStatusBarStyle(int style)
	{
		Logger.d( TAG, "setStatusBarStyle( %d )", style );

		// On R and later the insets controller sets the light-status-bar appearance directly,
		// under a mask that touches only that bit. The method returns false if the window has no
		// controller.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			final WindowInsetsController windowInsetsController = 
				_extContext.getActivity().getWindow().getInsetsController();
			if (windowInsetsController == null) return false;
			
			switch (style)
			{
				// Style 4 selects dark text. Every other value restores light text.
				case 4:	// dark status bar text
					windowInsetsController.setSystemBarsAppearance( 
						WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, 
						WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS );
					break;
					
				default:
					windowInsetsController.setSystemBarsAppearance(
						0, 
						WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS );
					break;			
			}
		}
		else
		{
			switch (style)
			{
				case 4:	// dark status bar text
					// The light-status-bar flag is kept in the mode-independent flags so later mode
					// changes preserve it.
					_displayModeIndependentVisibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					break;
					
				default:
					_displayModeIndependentVisibilityFlags &= ~ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					break;			
			}
			
			// The stored flag reaches the screen only when a named mode is active, because
			// updateVisibility does nothing while the mode is UNKNOWN or MANUAL.
			updateVisibility();
		}
		
		return true;
	}
	
	
	
	
	//	NAVIGATION BAR
	
	
	
	public boolean setNavigationBarColour(int color)
	{
		Logger.d( TAG, "setNavigationBarColour( #%06X )", color );
		
		// Alpha is forced to 255, so the navigation bar colour is always opaque. For example,
		// 0x80336699 becomes 0xFF336699.
		int a = 255;
		int r = Color.red( color );
		int g = Color.green( color );
		int b = Color.blue( color );
		final int colorToSet = Color.argb( a, r, g, b );
		final Activity activity = _extContext.getActivity();
		activity.runOnUiThread( 
			new Runnable()
			{
				public void run() 
				{
					Window window = activity.getWindow();
					
					//	Ensure the relevant windows flag is cleared
					window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION );

					//	We need to add the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag for 
					//	Window.setNavigationBarColor() to work
					window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
					
					window.setNavigationBarColor( colorToSet );
				}
			}
		);
		
		return true;	
	}
	
	
	public boolean setNavigationBarStyle(int style)
	{
		Logger.d( TAG, "setNavigationBarStyle( %d )", style );
		
		// Unlike the status bar style, this has no API-level branch and always goes through the
		// mode-independent flags. Style 2 gives dark buttons and any other value gives light ones.
		switch (style)
		{
			case 2:	// dark navigation bar buttons
				_displayModeIndependentVisibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
				break;
				
			default:
				_displayModeIndependentVisibilityFlags &= ~ View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
				break;			
		}
		
		// As with the status bar style, the flag is applied only while a named display mode is
		// active.
		updateVisibility();	
		
		return true;
	}

	
	
	public String userInterfaceStyle()
	{
		Logger.d( TAG, "userInterfaceStyle()" );
		// Only above P is the night-mode mask read. UNDEFINED gives "unspecified" and YES gives
		// "dark". NO, and every device at P or below, gives "light".
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
		{
			Configuration c = _extContext.getActivity().getResources().getConfiguration();
			switch (c.uiMode & Configuration.UI_MODE_NIGHT_MASK)
			{
			case Configuration.UI_MODE_NIGHT_UNDEFINED:	return "unspecified";
			case Configuration.UI_MODE_NIGHT_YES:	return "dark";
			}
		}
		return "light";
	}
	
	
	
	
	
//	BRIGHTNESS
	
	
	
	public double getBrightness()
	{
		Logger.d( TAG, "getBrightness()" );
		try
		{
			Activity activity = _extContext.getActivity();
			ContentResolver contentRes = activity.getContentResolver();
			// getInt without a default throws if the setting is missing. The catch below then
			// returns 0.0.
			int brightnessMode = Settings.System.getInt( contentRes, Settings.System.SCREEN_BRIGHTNESS_MODE );
			// Read only for the log line below. The value returned is the window's own brightness
			// override.
			double systemBrightness = Settings.System.getInt( contentRes, Settings.System.SCREEN_BRIGHTNESS, 1 ) / 255.0;
			// Reads the window's screenBrightness override, not the system setting. On Android a
			// negative value here means the window sets no override.
			double brightness = _extContext.getActivity().getWindow().getAttributes().screenBrightness;
			Logger.d( TAG, "getBrightness(): mode: %d system: %f screen: %f", brightnessMode, systemBrightness, brightness );
			return brightness;
		}
		catch (Exception e)
		{
			Errors.handleException( e );
			return 0.0;
		}
	}
	
	
	
	public boolean setBrightness(double brightnessD, boolean modify)
	{
		Logger.d( TAG, "setBrightness( %f, %b )", brightnessD, modify );
		int brightness = -1;
		// Input is expected in 0..1. Example: 0.5 becomes 127.5, which floors to 127, and the
		// window then gets 127 / 255 ≈ 0.498.
		brightnessD *= 255.0;
		try
		{
			brightness = (int) Math.floor( brightnessD );
			Logger.d( TAG, "setBrightness(): brightness=%d", brightness );
			Logger.d( TAG, "setBrightness(): api=%d", Build.VERSION.SDK_INT );
			
			Activity activity = _extContext.getActivity();
			ContentResolver contentRes = activity.getContentResolver();
			// With write-settings permission, the system brightness is put in manual mode and set.
			// Without it, the permission dialog is shown instead.
			if (Settings.System.canWrite( _extContext.getActivity() ))
			{
				Logger.d( TAG, "setBrightness(): setting brightness mode" );
				Settings.System.putInt( contentRes, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL ); 
				Settings.System.putInt( contentRes, Settings.System.SCREEN_BRIGHTNESS, brightness );
			}
			else
			{
		        // If the app does not have permission to modify system settings, 
		        // prompt user for permission to modify system settings.
		        showBrightnessPermissionDialog( _extContext.getActivity() );
			}
			
			final float windowBrightness = brightness / 255.0f;
			
			// The window brightness is applied whether or not the system setting could be written.
			activity.runOnUiThread(
				() ->
				{
					Window window = activity.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.screenBrightness = windowBrightness;
					window.setAttributes(lp);
				}
			);
			
			return true;
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return false;
	}
	
	
	
	/**
	 * The dialog cannot be dismissed without pressing OK. OK opens the system write-settings
	 * screen for this package, and granting there only lets a later setBrightness call write the
	 * system setting.
	 */
	private static void showBrightnessPermissionDialog(final Context context)
	{
		Logger.d( TAG, "showBrightnessPermissionDialog()" );
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder( context );
        alertBuilder.setMessage( "Please give the permission to change brightness. \n Thanks " );
        alertBuilder.setCancelable( false );
        alertBuilder.setPositiveButton( "OK", new DialogInterface.OnClickListener() 
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
			{
                Intent intent = new Intent(
					android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS );
                Uri uri = Uri.parse( "package:" + context.getPackageName() );
                intent.setData( uri );
                context.startActivity( intent );
                dialog.dismiss();
            }
        } );
        AlertDialog alert = alertBuilder.create();
        alert.show();
		
	}


    	


	
	
	
	//	HANDLERS
	
	
	/**
	 * We have detect certain situations like losing focus when the keyboard is shown
	 * and re-apply the required UI visibility when that changes
	 */
	private void updateDisplayMode()
	{
		Logger.d( TAG, "updateDisplayMode(): focus=%b", _hasFocus );
		
		// Each call cancels the pending re-apply first, so a burst of focus or keyboard events
		// collapses into one re-apply 300 ms after the last one.
		_handler.removeCallbacksAndMessages( null );
		
		if (_displayMode.equals( UNKNOWN ) || _displayMode.equals( MANUAL ))
			return ;
		
		//	We only update the display mode when we get it back
		
		if (_hasFocus)
		{
			_handler.postDelayed( 
				new Runnable() 
				{
					@Override
					public void run() 
					{
						updateVisibility();
					}
					
				},
			300 );	
		}
		
	}
	
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		Logger.d( TAG, "onFocusChange( ..., %b )", hasFocus );
		// The hasFocus argument is not used. The decision rests on the window-level _hasFocus.
		updateDisplayMode();
	}
	
	
	
	
	public void onKeyboardHeightChanged(int height, int orientation)
	{
		Logger.d( TAG, "onKeyboardSizeChanged( %d, %d )", height, orientation );
		// A height above zero counts as the keyboard being visible. Either way the mode is
		// re-checked through the usual debounce.
		_keyboardVisible = (height > 0);
		updateDisplayMode();
	}
	
	
	
	//	Activity State
	
	
	@Override
	public void onPause() 
	{
		// Detaching the override and cancelling any pending re-apply are posted to the UI thread.
		_active = false;
		_extContext.getActivity().runOnUiThread( 
			() ->
			{
				removeAIRSurfaceViewOverride();
				_handler.removeCallbacksAndMessages( null );
			}
		);
	}
	
	
	

	
	@Override
	public void onResume() 
	{
		// On the UI thread the override is re-attached, and a re-apply is scheduled if the window
		// has focus.
		_active = true;
		_extContext.getActivity().runOnUiThread( 
			() -> 
			{
				setupAIRSurfaceViewOverride();
				updateDisplayMode();
			}
		);
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		Logger.d( TAG, "onConfigurationChanged()" );
		Activity activity = _extContext.getActivity();
		activity.runOnUiThread( 
			() -> 
			{
				//	We set focus so if the keyboard is showing we ensure it closes		
				View v = getSystemUiVisibilityView( activity );
				// After a focus request, updateDisplayMode schedules a re-apply if the window has
				// focus.
				v.requestFocus();
				
				updateDisplayMode();
			}
		);
	}
	
	
	
	private View getSystemUiVisibilityView(Activity activity)
	{
		// The decor view is the one view whose system UI flags this class reads, writes and
		// listens to.
		return activity.getWindow().getDecorView();
	}
	

	//	AIRWindowSurfaceView OVERRIDE
	//	We override the onSystemUiVisibilityChange() handler of the AIRWindowSurfaceView
	//	and force that view to be the Default.
	
	
	private void setupAIRSurfaceViewOverride()
	{
		// shouldOverrideAIRSurfaceView returns true, so this branch is always taken.
		if (shouldOverrideAIRSurfaceView())
		{
			Activity activity = _extContext.getActivity();
			View surfaceView = FREUtils.getAIRWindowSurfaceView( activity );
			if (surfaceView != null)
			{
				// From now on any flags set on the surface view are reset to VISIBLE. The mode
				// flags then live only on the decor view.
				surfaceView.setOnSystemUiVisibilityChangeListener( _airSurfaceViewVisibilityChangeListener );
				// The view is only written when it has any flag set.
				if (surfaceView.getSystemUiVisibility() != View.SYSTEM_UI_FLAG_VISIBLE)
				{
					Logger.d( TAG, "ASV::setupAIRSurfaceViewOverride():: SYSTEM UI VIS: %16s", Integer.toBinaryString(surfaceView.getSystemUiVisibility()) );
					surfaceView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_VISIBLE );
				}
			}
			else
			{
				Logger.d( TAG, "setupAIRSurfaceViewOverride():: AIR Surface View not found" );
			}
		}
	}
	
	
	private void removeAIRSurfaceViewOverride()
	{
		if (shouldOverrideAIRSurfaceView())
		{
			Activity activity = _extContext.getActivity();
			View surfaceView = FREUtils.getAIRWindowSurfaceView( activity );
			if (surfaceView != null)
			{
				surfaceView.setOnSystemUiVisibilityChangeListener( null );
			}	
		}
	}
	
	
	private boolean shouldOverrideAIRSurfaceView()
	{
		return true;
	}
	

	
	
	//	LISTENERS
	
	
	
	private View.OnSystemUiVisibilityChangeListener _systemUiVisibilityChangeListener =
		new View.OnSystemUiVisibilityChangeListener() 
		{			
			// The decor view's listener. updateVisibility compares before writing, so re-applying
			// does not loop.
			@Override
			public void onSystemUiVisibilityChange( int visibility )
			{
				Logger.d( TAG, "onSystemUiVisibilityChange( %d )", visibility );
				updateVisibility();
			}
			
		};

	
		
	
	
	/**
	 * A listener attached to the AIRWindowSurfaceView that intercepts changes to the 
	 * SystemUiVisibility of that view and forceably prevents any of those flags being
	 * set.
	 */	
	private final View.OnSystemUiVisibilityChangeListener _airSurfaceViewVisibilityChangeListener =
		new View.OnSystemUiVisibilityChangeListener() 
		{
			// Resets the surface view to SYSTEM_UI_FLAG_VISIBLE whenever its flags change.
			// Exceptions are printed and not rethrown.
			@Override
			public void onSystemUiVisibilityChange(int visibility) 
			{
				try
				{				
					Logger.d( TAG, "ASV::onSystemUiVisibilityChange::OVERRIDE" );
					View v = FREUtils.getAIRWindowSurfaceView( _extContext.getActivity() );
					if (v != null)
					{
						v.setSystemUiVisibility( View.SYSTEM_UI_FLAG_VISIBLE );					
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
		};


	
	/**
	 * The Callback that is connected to the Activity window so that we can 
	 * capture outgoing messages that may cause our window state to change
	 */
	private Window.Callback _originalWindowCallback;
    /**
     * Every method forwards to the saved original callback. Only onWindowFocusChanged adds work,
     * by tracking focus and re-checking the display mode.
     */
    private Window.Callback _windowCallback = new Window.Callback()
	{

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) 
		{
				return _originalWindowCallback.dispatchKeyEvent( event );
		}

		@Override
		public boolean dispatchKeyShortcutEvent(KeyEvent event) 
		{
				return _originalWindowCallback.dispatchKeyShortcutEvent( event );
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) 
		{
				return _originalWindowCallback.dispatchTouchEvent( ev );
		}

		@Override
		public boolean dispatchTrackballEvent(MotionEvent ev) 
		{
				return _originalWindowCallback.dispatchTrackballEvent( ev );
		}

		@Override
		public boolean dispatchGenericMotionEvent(MotionEvent ev) 
		{
				return _originalWindowCallback.dispatchGenericMotionEvent( ev );
		}

		@Override
		public boolean dispatchPopulateAccessibilityEvent( AccessibilityEvent event) 
		{
				return _originalWindowCallback.dispatchPopulateAccessibilityEvent( event );
		}

		@Override
		public View onCreatePanelView(int featureId) 
		{
				return _originalWindowCallback.onCreatePanelView( featureId );
		}

		@Override
		public boolean onCreatePanelMenu(int featureId, Menu menu) 
		{
				return _originalWindowCallback.onCreatePanelMenu( featureId, menu );
		}

		@Override
		public boolean onPreparePanel(int featureId, View view, Menu menu) 
		{
				return _originalWindowCallback.onPreparePanel( featureId, view, menu );
		}

		@Override
		public boolean onMenuOpened(int featureId, Menu menu) 
		{
			 return _originalWindowCallback.onMenuOpened( featureId, menu );
		}

		@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) 
		{
				return _originalWindowCallback.onMenuItemSelected( featureId, item );
		}

		@Override
		public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) 
		{
				_originalWindowCallback.onWindowAttributesChanged( attrs );
		}

		@Override
		public void onContentChanged() 
		{
				_originalWindowCallback.onContentChanged();
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) 
		{
	        	Logger.d( TAG, "onWindowFocusChanged( %b )", hasFocus );
	            // The original handler runs first. Then _hasFocus is recorded before
	            // updateDisplayMode reads it to decide whether to schedule a re-apply.
	            _originalWindowCallback.onWindowFocusChanged( hasFocus );
	            _hasFocus = hasFocus;
	            updateDisplayMode();
		}

		@Override
		public void onAttachedToWindow() 
		{
				_originalWindowCallback.onAttachedToWindow();
		}

		@Override
		public void onDetachedFromWindow() 
		{
				_originalWindowCallback.onDetachedFromWindow();
		}

		@Override
		public void onPanelClosed(int featureId, Menu menu) 
		{
				_originalWindowCallback.onPanelClosed( featureId, menu );
		}

		@Override
		public boolean onSearchRequested() 
		{
			return _originalWindowCallback.onSearchRequested();
		}

		@Override
		public boolean onSearchRequested(SearchEvent searchEvent) 
		{
			return _originalWindowCallback.onSearchRequested( searchEvent  );
		}

		@Override
		public ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback) 
		{
				return _originalWindowCallback.onWindowStartingActionMode( callback );
		}

		@Override
		public ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback, int type) 
		{
				return _originalWindowCallback.onWindowStartingActionMode( callback, type );
		}

		@Override
		public void onActionModeStarted(ActionMode mode) 
			{
				_originalWindowCallback.onActionModeStarted( mode );
			}

		@Override
		public void onActionModeFinished(ActionMode mode) 
		{
				_originalWindowCallback.onActionModeFinished( mode );
		}
		
	};
	
	
	
}
