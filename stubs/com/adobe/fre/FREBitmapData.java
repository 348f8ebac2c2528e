/*
 * Stand-in for the Adobe AIR runtime (com.adobe.fre), which no registry serves: an ActionScript
 * BitmapData, 32-bit ARGB pixels, row by row, each pixel one little-endian int as AIR lays them.
 */
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FREBitmapData extends FREObject
{
	private final int _width;
	private final int _height;
	private final ByteBuffer _bits;


	public FREBitmapData( int width, int height, int[] argb )
	{
		super( null );
		_width = width;
		_height = height;
		_bits = ByteBuffer.allocate( width * height * 4 ).order( ByteOrder.LITTLE_ENDIAN );
		_bits.asIntBuffer().put( argb );
	}

	/** A new BitmapData, filled with fillColor's ARGB bytes. */
	public static FREBitmapData newBitmapData( int width, int height, boolean transparent, Byte[] fillColor ) throws FREWrongThreadException
	{
		int argb = ((fillColor[0] & 0xFF) << 24) | ((fillColor[1] & 0xFF) << 16) | ((fillColor[2] & 0xFF) << 8) | (fillColor[3] & 0xFF);
		int[] pixels = new int[ width * height ];
		java.util.Arrays.fill( pixels, transparent ? argb : argb | 0xFF000000 );
		return new FREBitmapData( width, height, pixels );
	}

	public void acquire() throws FREWrongThreadException
	{
	}

	public void release() throws FREWrongThreadException
	{
	}

	public int getWidth() throws FREWrongThreadException
	{
		return _width;
	}

	public int getHeight() throws FREWrongThreadException
	{
		return _height;
	}

	public ByteBuffer getBits() throws FREWrongThreadException
	{
		return _bits.duplicate().order( ByteOrder.LITTLE_ENDIAN );
	}
}
