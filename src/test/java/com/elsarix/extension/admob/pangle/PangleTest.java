/*
 * Robolectric tests that call the extension through an AirHost and compare the lines logged under
 * PangleMediationAdapter.TAG with the values passed in.
 */
package com.elsarix.extension.admob.pangle;

import static org.junit.Assert.assertEquals;

import com.google.ads.mediation.pangle.PangleMediationAdapter;

import example.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class PangleTest
{
	private final AirHost host = new AirHost();


	@Before
	public void load() throws Exception
	{
		host.extension( PangleExtension.class.getName() );
	}


	private List<String> sdkLog()
	{
		// Every message under that tag, in the order logged.
		return ShadowLog.getLogsForTag( PangleMediationAdapter.TAG ).stream().map( l -> l.msg ).toList();
	}


	@Test
	public void reportsSupportAndVersion() throws Exception
	{
		assertEquals( true, host.call( "isSupported" ) );
		assertEquals( "7.8.5.9", host.call( "version" ) );
	}


	@Test
	public void gdprConsentReachesTheSdkAsOneOrZero() throws Exception
	{
		host.call( "setGDPRConsent", true );
		host.call( "setGDPRConsent", false );
		// Each boolean call must log one line, with true as 1 and false as 0.
		assertEquals( List.of( "setGDPRConsent 1", "setGDPRConsent 0" ), sdkLog() );
	}


	@Test
	public void paConsentReachesTheSdk() throws Exception
	{
		host.call( "setPAConsent", true );
		// Exactly one line is expected, so this call logs nothing else under the tag.
		assertEquals( List.of( "setPAConsent 1" ), sdkLog() );
	}
}
