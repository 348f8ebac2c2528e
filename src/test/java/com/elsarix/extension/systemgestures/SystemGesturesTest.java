/*
 * Checks that the system gestures extension turns a ScreenEdges bit mask into gesture exclusion
 * rectangles on the host activity's window. Masks are set through AirHost and the window's rects
 * are read back. load() records the display size and the expected strip thickness before each
 * test.
 */
package com.elsarix.extension.systemgestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.elsarix.extension.systemgestures.controller.ScreenEdges;

import example.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class SystemGesturesTest
{
	private final AirHost host = new AirHost();
	private int w, h, edge;


	@Before
	public void load() throws Exception
	{
		host.extension( SystemGesturesExtension.class.getName() );
		DisplayMetrics m = host.activity.getResources().getDisplayMetrics();
		w = m.widthPixels;
		h = m.heightPixels;
		// Each strip is 32 dp, truncated to pixels: 32 at density 1.0, and 84 at 2.625.
		edge = (int) (32 * m.density);
	}


	private List<Rect> exclusionRects()
	{
		return host.activity.getWindow().getSystemGestureExclusionRects();
	}


	@Test
	public void reportsSupportVersionAndImplementation() throws Exception
	{
		assertEquals( true, host.call( "isSupported" ) );
		assertEquals( SystemGestures.VERSION, host.call( "version" ) );
		assertEquals( "Android", host.call( "implementation" ) );
	}


	@Test
	public void edgesInTheMaskBecomeExclusionRects() throws Exception
	{
		assertEquals( true, host.call( "isDeferredScreenEdgesSupported" ) );
		host.call( "setDeferredScreenEdges", ScreenEdges.LEFT | ScreenEdges.RIGHT );
		// The comparison is a List equality, so the order matters: left strip first, then right.
		// With w=320 and edge=32 this gives (0,0,32,h) and (288,0,320,h).
		assertEquals( List.of( new Rect( 0, 0, edge, h ), new Rect( w - edge, 0, w, h ) ), exclusionRects() );
		host.call( "setDeferredScreenEdges", ScreenEdges.TOP | ScreenEdges.BOTTOM );
		// Bottom is expected before top here, whatever order the mask bits suggest.
		assertEquals( List.of( new Rect( 0, h - edge, w, h ), new Rect( 0, 0, w, edge ) ), exclusionRects() );
		host.call( "setDeferredScreenEdges", ScreenEdges.NONE );
		// NONE must clear every rect, not leave the previous ones.
		assertEquals( List.of(), exclusionRects() );
	}


	@Test
	public void getReturnsTheLastMaskSet() throws Exception
	{
		// Before any set, the mask reads back as NONE.
		assertEquals( ScreenEdges.NONE, host.call( "getDeferredScreenEdges" ) );
		host.call( "setDeferredScreenEdges", ScreenEdges.BOTTOM );
		assertEquals( ScreenEdges.BOTTOM, host.call( "getDeferredScreenEdges" ) );
	}


	@Test
	public void aWrongArgumentIsAnExtensionError() throws Exception
	{
		// A string where the int mask belongs makes the call return null and post extension:error.
		assertNull( host.call( "setDeferredScreenEdges", "left" ) );
		assertTrue( host.events.get( 0 ).startsWith( "extension:error" ) );
	}
}
