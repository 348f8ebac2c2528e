/*
 * Robolectric tests that load the extension into an AirHost, call its functions by name, and then
 * read the key and the do-not-sell setting back from the ad SDK itself.
 */
package com.elsarix.extension.admob.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import example.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class AppLovinTest
{
	private final AirHost host = new AirHost();


	@Before
	public void load() throws Exception
	{
		host.extension( AppLovinExtension.class.getName() );
	}


	@Test
	public void initializeSdkGivesTheSdkTheKey() throws Exception
	{
		host.call( "initializeSDK", "test-sdk-key" );
		assertEquals( "test-sdk-key", AppLovinSdk.getInstance( host.activity ).getSdkKey() );
	}


	@Test
	public void doNotSellReachesTheSdk() throws Exception
	{
		host.call( "setDoNotSell", true );
		assertTrue( doNotSellBecomes( true ) );
		host.call( "setDoNotSell", false );
		// The setting is flipped back to false so the test sees the call change the value in both
		// directions.
		assertTrue( doNotSellBecomes( false ) );
	}


	/** Once initialised (its object outlives a test), the SDK takes a setting in later, not at once. */
	private boolean doNotSellBecomes( boolean doNotSell ) throws Exception
	{
		// Polls at most 500 times, sleeping 10 ms and letting the host run queued work each time,
		// about five seconds in all; the final read decides the answer.
		for (int i = 0; i < 500 && AppLovinPrivacySettings.isDoNotSell( host.activity ) != doNotSell; i++)
		{
			Thread.sleep( 10 );
			host.idle();
		}
		return AppLovinPrivacySettings.isDoNotSell( host.activity ) == doNotSell;
	}
}
