/*
 * Robolectric tests that call the display extension through an AirHost and check what it changes
 * on the window: insets, the keyboard, display and cutout modes, bar colours and styles,
 * brightness and night mode. Most checks read the window, its attributes or the decor view
 * directly.
 */
package com.elsarix.extension.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import example.AirHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class DisplayTest
{
	private final AirHost host = new AirHost();
	private Window window;


	@Before
	public void load() throws Exception
	{
		host.extension( DisplayExtension.class.getName() );
		window = host.activity.getWindow();
	}


	private int decorFlags()
	{
		// Reads the flags from the decor view itself, independent of the extension's
		// getSystemUiVisibility.
		return window.getDecorView().getSystemUiVisibility();
	}


	@Test
	public void safeAreaIsAllFourSides() throws Exception
	{
		JSONObject safeArea = new JSONObject( (String) host.call( "insets_getSafeArea" ) );
		// With no insets in this window, all four sides must come back as 0.
		assertEquals( "{\"left\":0,\"top\":0,\"right\":0,\"bottom\":0}", safeArea.toString() );
	}


	@Test
	public void noCutoutIsEmptyNotNull() throws Exception
	{
		// With no cutout the result is still an object, with zero insets and an empty list of
		// rects.
		JSONObject cutout = new JSONObject( (String) host.call( "insets_getDisplayCutout" ) );
		assertEquals( 0, cutout.getInt( "safeInsetTop" ) );
		assertEquals( 0, cutout.getJSONArray( "boundingRects" ).length() );
	}


	@Test
	public void keyboardShows() throws Exception
	{
		host.call( "keyboard_show" );
		InputMethodManager imm = (InputMethodManager) host.activity.getSystemService( Context.INPUT_METHOD_SERVICE );
		assertTrue( shadowOf( imm ).isSoftInputVisible() );
	}


	@Test
	public void displayModesSetTheirFlags() throws Exception
	{
		// The two layout flags that the fullscreen-style modes keep; the cases below add to them.
		int layout = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		host.call( "setDisplayMode", "fullscreen" );
		// fullscreen adds FLAG_FULLSCREEN to the view flags, sets the window's fullscreen flag and
		// lets content always reach into the cutout.
		assertEquals( layout | View.SYSTEM_UI_FLAG_FULLSCREEN, host.call( "getSystemUiVisibility" ) );
		assertTrue( (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 );
		assertEquals( WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, window.getAttributes().layoutInDisplayCutoutMode );

		host.call( "setDisplayMode", "immersive" );
		// immersive adds sticky immersion and hides the navigation bar on top of fullscreen.
		assertEquals( layout | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, decorFlags() );

		host.call( "setDisplayMode", "fullscreenStatusBar" );
		// fullscreenStatusBar keeps only the layout flags and clears the window's fullscreen flag.
		assertEquals( layout, decorFlags() );
		assertEquals( 0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN );

		host.call( "setDisplayMode", "normal", "cutout_short_edges" );
		// A second argument picks the cutout mode, so normal with cutout_short_edges clears the
		// view flags but uses short edges.
		assertEquals( 0, decorFlags() );
		assertEquals( WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.getAttributes().layoutInDisplayCutoutMode );

		host.call( "setDisplayMode", "normal" );
		// normal alone falls back to never using the cutout.
		assertEquals( WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, window.getAttributes().layoutInDisplayCutoutMode );
	}


	@Test
	public void manualVisibilityAndLayoutModes() throws Exception
	{
		host.call( "setSystemUiVisibility", View.SYSTEM_UI_FLAG_FULLSCREEN );
		assertEquals( View.SYSTEM_UI_FLAG_FULLSCREEN, host.call( "getSystemUiVisibility" ) );
		// the window is told of the new attributes, so it lays out with them
		List<Integer> applied = new ArrayList<>();
		Window.Callback callback = window.getCallback();
		// Wraps the window's callback in a proxy that records the cutout mode of each attribute
		// change, then forwards the call.
		window.setCallback( (Window.Callback) Proxy.newProxyInstance( Window.Callback.class.getClassLoader(), new Class<?>[] { Window.Callback.class }, ( proxy, method, args ) ->
		{
			if (method.getName().equals( "onWindowAttributesChanged" )) applied.add( ((WindowManager.LayoutParams) args[0]).layoutInDisplayCutoutMode );
			return method.invoke( callback, args );
		} ) );
		host.call( "setLayoutMode", "cutout_never" );
		assertEquals( WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, window.getAttributes().layoutInDisplayCutoutMode );
		// Exactly one change, carrying the new mode, must reach the window.
		assertEquals( List.of( WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER ), applied );
		host.call( "setLayoutMode", "anything" );
		// An unknown layout mode name gives the default cutout mode.
		assertEquals( WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, window.getAttributes().layoutInDisplayCutoutMode );
		// In this test window the status bar height is 0 and the cutout does not affect the view.
		assertEquals( 0, host.call( "getStatusBarHeight" ) );
		assertEquals( false, host.call( "willCutoutAffectView" ) );
	}


	@Test
	public void systemBarsTakeColourAndStyle() throws Exception
	{
		host.call( "setStatusBarColour", 0xFF0000, 0.5 );
		// Alpha 0.5 × 255 = 127.5 must become 0x7F, cut down rather than rounded, so 0xFF0000
		// turns into 0x7FFF0000.
		assertEquals( 0x7FFF0000, window.getStatusBarColor() );
		host.call( "setNavigationBarColour", 0x0000FF );
		// With no alpha given the colour is opaque, with 0xFF in the top byte.
		assertEquals( 0xFF0000FF, window.getNavigationBarColor() );

		host.call( "setStatusBarStyle", 4 );
		// Style 4 must set the light-status-bars bit on the insets controller.
		assertEquals( WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
				window.getInsetsController().getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS );
		// Resets to normal first, so the decor flags hold only what the style adds.
		host.call( "setDisplayMode", "normal" );
		host.call( "setNavigationBarStyle", 2 );
		assertEquals( View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, decorFlags() );
		host.call( "setNavigationBarStyle", 0 );
		assertEquals( 0, decorFlags() );
	}


	@Test
	public void brightnessIsSetAndRead() throws Exception
	{
		host.call( "setBrightness", 0.5, true );
		// 0.5 must read back as 127/255, which is 0.5 × 255 cut down to 127, within 0.0001.
		assertEquals( 127 / 255.0, (Double) host.call( "getBrightness" ), 0.0001 );
	}


	@Test
	@Config( qualifiers = "night" )
	public void userInterfaceStyleFollowsNightMode() throws Exception
	{
		assertEquals( "dark", host.call( "userInterfaceStyle" ) );
	}


	@Test
	public void wrongArgumentGivesExtensionError() throws Exception
	{
		// A number where a mode name is expected returns null and records an extension error
		// first.
		assertEquals( null, host.call( "setDisplayMode", 5 ) );
		assertTrue( host.events.get( 0 ).startsWith( "extension:error" ) );
	}
}
