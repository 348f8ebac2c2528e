package com.elsarix.extension.camerarollextended;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
Extension entry point providing creation and disposal handlers for the extension context.
 */
public class CameraRollExtendedExtension implements FREExtension
{
	
	
	/**
	Creates the extension context and stores it for global access
	 */
	@Override
	public FREContext createContext( String type )
	{
		// Stored globally so Errors can report without being handed a context.
		CameraRollExtended.context = new CameraRollExtendedContext();
		return (FREContext) CameraRollExtended.context;
	}

	
	@Override
	public void dispose()
	{
		CameraRollExtended.context = null;
	}
	
	
	@Override
	public void initialize()
	{
	}

	
}
