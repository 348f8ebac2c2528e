/*
 * Robolectric tests that call the extension through an AirHost and compare what the ad SDK logs
 * under MBridgeSDKFactory.TAG with the values passed in.
 */
package com.elsarix.extension.admob.mintegral;

import static org.junit.Assert.assertEquals;

import com.mbridge.msdk.out.MBridgeSDKFactory;

import example.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class MintegralTest
{
	private final AirHost host = new AirHost();


	@Before
	public void load() throws Exception
	{
		host.extension( MintegralExtension.class.getName() );
	}


	private List<String> sdkLog()
	{
		// All messages under that tag, in the order logged, so both order and count can be
		// checked.
		return ShadowLog.getLogsForTag( MBridgeSDKFactory.TAG ).stream().map( l -> l.msg ).toList();
	}


	@Test
	public void reportsSupportAndVersion() throws Exception
	{
		assertEquals( true, host.call( "isSupported" ) );
		assertEquals( "16.9.91", host.call( "version" ) );
	}


	@Test
	public void consentStatusReachesTheSdkAsOneOrZero() throws Exception
	{
		host.call( "setConsentStatus", true );
		host.call( "setConsentStatus", false );
		// true must reach the SDK as 1 and false as 0, one line per call.
		assertEquals( List.of( "setConsentStatus 1", "setConsentStatus 0" ), sdkLog() );
	}


	@Test
	public void doNotTrackStatusReachesTheSdk() throws Exception
	{
		host.call( "setDoNotTrackStatus", true );
		// Unlike consent, this flag reaches the SDK as a boolean.
		assertEquals( List.of( "setDoNotTrackStatus true" ), sdkLog() );
	}
}
