/*
 * recognise returns at once and does the work on a new thread for each call. read turns the Bitmap
 * into packed RGB bytes and feeds them to a fresh TessBaseAPI set up from the options. The text or
 * the error message goes back through the stored context.
 */
package com.elsarix.extension.ocr.controller;

import android.graphics.Bitmap;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.ocr.events.OCREvent;
import com.elsarix.extension.ocr.utils.Logger;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.tesseract.TessBaseAPI;

/**
 * Reads the text in an image with Tesseract, off the caller's thread.
 */
public class OCRController
{
	public static final String TAG = OCRController.class.getSimpleName();


	private IExtensionContext _extContext;


	public OCRController( IExtensionContext extContext )
	{
		_extContext = extContext;
	}


	/**
	 * Starts recognising; the text comes with OCREvent.RECOGNISE, a failure with RECOGNISE_ERROR.
	 */
	public boolean recognise( final Bitmap bitmap, final OCROptions options )
	{
		Logger.d( TAG, "recognise( %dx%d, %s )", bitmap.getWidth(), bitmap.getHeight(), options.language );
		new Thread( () ->
		{
			try
			{
				_extContext.dispatchEvent( OCREvent.RECOGNISE, OCREvent.formatForEvent( read( bitmap, options ) ) );
			}
			catch (Exception e)
			{
				_extContext.dispatchEvent( OCREvent.RECOGNISE_ERROR, e.getMessage() );
			}
		} ).start();
		// Returns true once the thread is started, so the outcome arrives only as an event.
		return true;
	}


	private static String read( Bitmap bitmap, OCROptions options ) throws Exception
	{
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[ width * height ];
		bitmap.getPixels( pixels, 0, width, 0, 0, width, height );
		// Three bytes per pixel with alpha dropped: through the shifts and byte casts below,
		// 0xFF336699 becomes 0x33, 0x66, 0x99.
		byte[] rgb = new byte[ pixels.length * 3 ];
		for (int i = 0; i < pixels.length; i++)
		{
			rgb[ i * 3 ]     = (byte) (pixels[i] >> 16);
			rgb[ i * 3 + 1 ] = (byte) (pixels[i] >> 8);
			rgb[ i * 3 + 2 ] = (byte) pixels[i];
		}

		TessBaseAPI api = new TessBaseAPI();
		try
		{
			// A non-zero result means initialisation failed, for example with no trained data for
			// the language in dataPath.
			if (api.Init( options.dataPath, options.language ) != 0)
			{
				throw new IllegalStateException( "No trained data for " + options.language + " in " + options.dataPath );
			}
			// Empty or null lists are left unset, so all characters stay allowed.
			if (options.whitelist != null && !options.whitelist.isEmpty())
			{
				api.SetVariable( "tessedit_char_whitelist", options.whitelist );
			}
			if (options.blacklist != null && !options.blacklist.isEmpty())
			{
				api.SetVariable( "tessedit_char_blacklist", options.blacklist );
			}
			// Three bytes per pixel and width * 3 bytes per line match the packed buffer built
			// above.
			api.SetImage( rgb, width, height, 3, width * 3 );
			BytePointer text = api.GetUTF8Text();
			try
			{
				return text == null ? "" : text.getString( "UTF-8" ).trim();
			}
			finally
			{
				// The native text buffer is freed even if decoding throws.
				if (text != null)
				{
					text.deallocate();
				}
			}
		}
		finally
		{
			// End releases Tesseract's state and close frees the native object, on success and
			// failure alike.
			api.End();
			api.close();
		}
	}


	public void dispose()
	{
		_extContext = null;
	}
}
