/*
 * Runs the OCR extension through the AirHost harness under Robolectric and checks what its
 * functions return and the status events the host collects. Recognition is asynchronous:
 * recognise() starts it, then sleeps and calls host.idle() until an event arrives or 30 seconds
 * pass, and reads the first event. The tests need English Tesseract data in TESSDATA.
 */
package com.elsarix.extension.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREBitmapData;

import example.AirHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith( RobolectricTestRunner.class )
public class OCRTest
{
	/** Debian's tesseract-ocr-eng */
	private static final String TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";
	private final AirHost host = new AirHost();


	@Before
	public void load() throws Exception
	{
		host.extension( OCRExtension.class.getName() );
	}


	/** The text of the recognise event, or the message of the error event. */
	private String recognise( String png, String whitelist, String dataPath ) throws Exception
	{
		// Map.of rejects null values, so whitelist and dataPath must be non-null strings.
		Map<String, Object> options = Map.of( "language", "eng", "whitelist", whitelist, "blacklist", "", "dataPath", dataPath );
		assertEquals( true, host.call( "recognise", AirHost.bitmap( png ), options ) );
		long end = System.currentTimeMillis() + 30000;
		while (host.events.isEmpty() && System.currentTimeMillis() < end)
		{
			Thread.sleep( 50 );
			host.idle();
		}
		String event = host.events.get( 0 );
		// "ocr:recognise " with its space is 14 characters, so substring(14) leaves the JSON
		// payload. An "ocr:recognise:error ..." event has a colon there, not a space, so it is
		// returned whole.
		return event.startsWith( "ocr:recognise " ) ? new JSONObject( event.substring( 14 ) ).getString( "text" ) : event;
	}


	@Test
	public void reportsSupportVersionAndImplementation() throws Exception
	{
		assertEquals( true, host.call( "isSupported" ) );
		assertEquals( OCRContext.VERSION, host.call( "version" ) );
		assertEquals( "Android", host.call( "implementation" ) );
	}


	@Test
	public void readsTheWordsOfEachImage() throws Exception
	{
		assertEquals( "Hello World", recognise( "example/images/hello.png", "", TESSDATA ) );
		// recognise() reads events.get(0), so without this clear the second call would return the
		// first image's text.
		host.events.clear();
		assertEquals( "Invoice 2024 total 315", recognise( "example/images/invoice.png", "", TESSDATA ) );
	}


	@Test
	public void whitelistKeepsOnlyThoseCharacters() throws Exception
	{
		// "Invoice 2024 total 315" with a digits-only whitelist leaves "2024315", and the spaces
		// are dropped too.
		assertEquals( "2024315", recognise( "example/images/invoice.png", "0123456789", TESSDATA ) );
	}


	@Test
	public void folderWithoutDataIsARecogniseError() throws Exception
	{
		assertTrue( recognise( "example/images/hello.png", "", "/tmp" ).startsWith( "ocr:recognise:error " ) );
	}


	@Test
	public void emptyImageIsAnExtensionError() throws Exception
	{
		Map<String, Object> options = Map.of( "language", "eng", "whitelist", "", "blacklist", "", "dataPath", TESSDATA );
		// A 0×0 bitmap fails at once: the call returns null and posts extension:error. The /tmp
		// case above instead returns true and fails later through an event.
		assertEquals( null, host.call( "recognise", new FREBitmapData( 0, 0, new int[ 0 ] ), options ) );
		assertTrue( host.events.get( 0 ).startsWith( "extension:error" ) );
	}
}
