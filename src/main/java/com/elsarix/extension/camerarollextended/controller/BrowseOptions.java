package com.elsarix.extension.camerarollextended.controller;

import com.adobe.fre.FREObject;

/**
 * What a picker offers: "image", "video" or "all" assets, and how many may be selected.
 */
public class BrowseOptions
{
	public String type = "image";
	/**
	 * Values above 1 turn on multiple selection in the pickers.
	 */
	public int maxNumberOfAssets = 1;


	/**
	 * Reads the options object's "type" and "maxNumberOfAssets"; a missing object or property
	 * keeps the default.
	 */
	public static BrowseOptions fromFREObject( FREObject object ) throws Exception
	{
		BrowseOptions options = new BrowseOptions();
		// A null options object gives image type and a single asset.
		if (object != null)
		{
			if (object.getProperty( "type" ) != null)
			{
				options.type = object.getProperty( "type" ).getAsString();
			}
			if (object.getProperty( "maxNumberOfAssets" ) != null)
			{
				options.maxNumberOfAssets = object.getProperty( "maxNumberOfAssets" ).getAsInt();
			}
		}
		return options;
	}


	public String mimeType()
	{
		switch (type)
		{
			case "video":	return "video/*";
			case "all":		return "*/*";
			// Any type other than "video" or "all" falls back to images.
			default:		return "image/*";
		}
	}
}
