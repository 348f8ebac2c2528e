/*
 * Stand-in for the Adobe AIR runtime (com.adobe.fre), which no registry serves: an ActionScript
 * Array (or Vector) of FREObjects.
 */
package com.adobe.fre;

import java.util.List;

public class FREArray extends FREObject
{
	public FREArray( List<FREObject> items )
	{
		super( items );
	}

	public long getLength() throws FREWrongThreadException
	{
		return ((List<?>) value).size();
	}

	public FREObject getObjectAt( long index ) throws FREWrongThreadException
	{
		return (FREObject) ((List<?>) value).get( (int) index );
	}
}
