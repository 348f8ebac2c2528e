/*
 * Checks that the reCAPTCHA extension answers its support, version and implementation queries
 * through AIR functions via AirHost and through RecaptchaUnityPlugin's static entry.
 */
package com.elsarix.extension.recaptcha;

import static org.junit.Assert.assertEquals;

import example.AirHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class RecaptchaTest
{
	private final AirHost host = new AirHost();


	@Test
	public void airFunctionsAnswer() throws Exception
	{
		host.extension( RecaptchaExtension.class.getName() );
		assertEquals( true, host.call( "isSupported" ) );
		assertEquals( Recaptcha.VERSION, host.call( "version" ) );
		assertEquals( "Android", host.call( "implementation" ) );
	}


	@Test
	public void unityPluginAnswers() throws Exception
	{
		assertEquals( true, RecaptchaUnityPlugin.isSupported() );
		// The Unity path is checked against the literal "1.0", not Recaptcha.VERSION.
		assertEquals( "1.0", RecaptchaUnityPlugin.instance().version() );
		assertEquals( "Android", RecaptchaUnityPlugin.instance().implementation() );
	}
}
