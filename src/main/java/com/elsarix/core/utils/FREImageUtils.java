/*
 * Copies pixels between AIR bitmap data and Android bitmaps, one 32-bit ARGB int per pixel in both
 * directions, and writes a bitmap data to a cache file. Each copy locks the bitmap data with
 * acquire() before getBits() and releases it in finally. bitmapDataToCacheFile converts to a
 * Bitmap first, then compresses that to the file.
 */
package com.elsarix.core.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteOrder;

/**
 * Converts AIR BitmapData, 32-bit ARGB pixels, to Android bitmaps and files.
 */
public class FREImageUtils
{
	public static Bitmap getFREObjectAsBitmap( FREBitmapData bitmapData ) throws Exception
	{
		// acquire() must come before getBits(); release() sits in finally so the data is released
		// even if the copy throws.
		bitmapData.acquire();
		try
		{
			int width = bitmapData.getWidth();
			int height = bitmapData.getHeight();
			int[] pixels = new int[ width * height ];
			// Reading the bytes as little-endian ints gives one ARGB int per pixel, the form
			// createBitmap takes.
			bitmapData.getBits().order( ByteOrder.LITTLE_ENDIAN ).asIntBuffer().get( pixels );
			return Bitmap.createBitmap( pixels, width, height, Bitmap.Config.ARGB_8888 );
		}
		finally
		{
			bitmapData.release();
		}
	}


	public static FREBitmapData bitmapToFREBitmapData( Bitmap bitmap ) throws Exception
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[ width * height ];
		bitmap.getPixels( pixels, 0, width, 0, 0, width, height );
		// A new bitmap data of the same size, which the copy below then overwrites completely.
		FREBitmapData bitmapData = FREBitmapData.newBitmapData( width, height, true, new Byte[] { 0, 0, 0, 0 } );
		bitmapData.acquire();
		try
		{
			bitmapData.getBits().order( ByteOrder.LITTLE_ENDIAN ).asIntBuffer().put( pixels );
		}
		finally
		{
			bitmapData.release();
		}
		return bitmapData;
	}


	/**
	 * Saves the image as fileName in the folder under the cache directory, as a JPEG where the name
	 * says so, else as a PNG; null on failure.
	 */
	public static File bitmapDataToCacheFile( Context context, FREBitmapData bitmapData, String folder, String fileName )
	{
		try
		{
			Bitmap bitmap = getFREObjectAsBitmap( bitmapData );
			File dir = new File( context.getCacheDir(), folder );
			dir.mkdirs();
			File file = new File( dir, fileName );
			// Matches a case-insensitive .jpg or .jpeg ending: "photo.JPEG" gives JPEG, while
			// "photo.jpg.png" gives PNG.
			boolean jpeg = fileName.toLowerCase().matches( ".*\\.jpe?g" );
			try (OutputStream out = new FileOutputStream( file ))
			{
				if (!bitmap.compress( jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out ))
				{
					// When compress() returns false the result is null; try-with-resources still
					// closes the stream.
					return null;
				}
			}
			return file;
		}
		catch (Exception e)
		{
			// Any exception, whether from reading the pixels or from writing the file, is printed
			// and gives null.
			e.printStackTrace();
			return null;
		}
	}
}
