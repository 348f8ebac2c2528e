/*
 * Robolectric tests that drive the extension through an AirHost and check that consent values
 * reach the ad SDK, either through its getters or through the preferences file it writes. Each
 * test starts the SDK after loading the extension and destroys it afterwards, so no test sees
 * state left by another.
 */
package com.elsarix.extension.admob.digitalturbine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.elsarix.core.ActivityStateListener;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;

import example.AirHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class DigitalTurbineTest
{
	private final AirHost host = new AirHost();


	@Before
	public void load() throws Exception
	{
		host.extension( DigitalTurbineExtension.class.getName() );
		// the app initialises the SDK; until then its setters only log
		InneractiveAdManager.initialize( host.activity, "test-app" );
	}


	@After
	public void destroySdk()
	{
		// the SDK keeps the application it was initialised with; each test has its own
		InneractiveAdManager.destroy();
	}


	private SharedPreferences sdkPreferences()
	{
		// Mode 0 is Context.MODE_PRIVATE; the tests read the consent strings straight from this
		// file.
		return host.activity.getSharedPreferences( "IAConfigurationPreferences", 0 );
	}


	@Test
	public void reportsSupportVersionAndImplementation() throws Exception
	{
		assertEquals( true, host.call( "isSupported" ) );
		// The version must match what the SDK itself reports, not a constant kept by the
		// extension.
		assertEquals( InneractiveAdManager.getVersion(), host.call( "version" ) );
		assertEquals( "Android", host.call( "implementation" ) );
	}


	@Test
	public void gdprConsentReachesTheSdk() throws Exception
	{
		host.call( "setGDPRConsent", true );
		assertEquals( Boolean.TRUE, InneractiveAdManager.getGdprConsent() );
		host.call( "setGDPRConsent", false );
		assertEquals( Boolean.FALSE, InneractiveAdManager.getGdprConsent() );
		host.call( "setGDPRConsentString", "CONSENT-STRING" );
		// The consent string is read from the file under IAGdprConsentData, where the SDK stores
		// it.
		assertEquals( "CONSENT-STRING", sdkPreferences().getString( "IAGdprConsentData", null ) );
	}


	@Test
	public void usPrivacyStringReachesTheSdk() throws Exception
	{
		host.call( "setUSPrivacyString", "1YNN" );
		assertEquals( "1YNN", sdkPreferences().getString( "IACCPAConsentData", null ) );
	}


	@Test
	public void unityPluginAnswers() throws Exception
	{
		// The plugin class answers straight from the DigitalTurbine constants, without going
		// through the host.
		assertEquals( true, DigitalTurbineUnityPlugin.isSupported() );
		assertEquals( DigitalTurbine.VERSION, DigitalTurbineUnityPlugin.instance().version() );
		assertEquals( DigitalTurbine.IMPLEMENTATION, DigitalTurbineUnityPlugin.instance().implementation() );
	}


	@Test
	public void lifecycleReachesTheContextsListeners() throws Exception
	{
		List<String> heard = new ArrayList<>();
		((DigitalTurbineContext) DigitalTurbine.context).registerActivityStateListener( new ActivityStateListener()
		{
			@Override
			public void onPause() { heard.add( "pause" ); }

			@Override
			public void onResume() { heard.add( "resume" ); }
		} );
		// A listener registered on the live context must hear pause and then resume, in the order
		// the host sends them.
		host.state( "pause" );
		host.state( "resume" );
		assertEquals( List.of( "pause", "resume" ), heard );
	}


	@Test
	public void missingArgumentGivesExtensionError() throws Exception
	{
		host.call( "setGDPRConsent" );
		// With the argument missing, the first event recorded must be an extension error.
		assertTrue( host.events.get( 0 ).startsWith( "extension:error" ) );
	}
}
