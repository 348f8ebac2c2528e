/*
 * Robolectric tests that call the extension through an AirHost and check the lines the ad SDK logs
 * under AdSettings.TAG, which show the values it was given.
 */
package com.elsarix.extension.admob.facebookaudience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.AdSettings;

import example.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith( RobolectricTestRunner.class )
public class FacebookAudienceTest
{
	private final AirHost host = new AirHost();


	@Before
	public void load() throws Exception
	{
		host.extension( FacebookAudienceExtension.class.getName() );
	}


	private String sdkLog()
	{
		// Message of the newest line under that tag; an empty log makes get throw
		// IndexOutOfBoundsException.
		return ShadowLog.getLogsForTag( AdSettings.TAG ).get( ShadowLog.getLogsForTag( AdSettings.TAG ).size() - 1 ).msg;
	}


	@Test
	public void advertiserTrackingReachesTheSdk() throws Exception
	{
		// The flag must arrive inside an object, under the key "enabled".
		host.call( "setAdvertiserTrackingEnabled", Map.of( "enabled", true ) );
		assertEquals( "setAdvertiserTrackingEnabled true", sdkLog() );
	}


	@Test
	public void plainValueInPlaceOfTheObjectGivesExtensionError() throws Exception
	{
		// A bare boolean must give an extension error before anything reaches the SDK, so its log
		// stays empty.
		host.call( "setAdvertiserTrackingEnabled", true );
		assertTrue( host.events.get( 0 ).startsWith( "extension:error" ) );
		assertTrue( ShadowLog.getLogsForTag( AdSettings.TAG ).isEmpty() );
	}


	@Test
	public void dataProcessingOptionsReachTheSdk() throws Exception
	{
		host.call( "setDataProcessingOptions", List.of( "LDU" ), Map.of( "country", 1 ), Map.of( "state", 1000 ) );
		assertEquals( "setDataProcessingOptions [LDU] 1 1000", sdkLog() );
		// An empty list and zero codes must pass through as "[] 0 0".
		host.call( "setDataProcessingOptions", List.of(), Map.of( "country", 0 ), Map.of( "state", 0 ) );
		assertEquals( "setDataProcessingOptions [] 0 0", sdkLog() );
	}
}
