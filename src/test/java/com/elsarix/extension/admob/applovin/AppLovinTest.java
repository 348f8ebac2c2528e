package com.elsarix.extension.admob.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		assertTrue( AppLovinPrivacySettings.isDoNotSell( host.activity ) );
		host.call( "setDoNotSell", false );
		assertFalse( AppLovinPrivacySettings.isDoNotSell( host.activity ) );
	}
}
