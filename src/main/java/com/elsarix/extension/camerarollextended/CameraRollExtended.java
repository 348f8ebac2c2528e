package com.elsarix.extension.camerarollextended;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the extension identifiers and the active extension context.
 */
public class CameraRollExtended
{
	/**
	 * context is set by CameraRollExtendedExtension when the context is created and cleared on
	 * dispose.
	 */
	public static final String ID						= "com.elsarix.CameraRollExtended";
	public static final String IMPLEMENTATION			= "Android";
	public static final String VERSION					= "1.0";
	
	// Extension context
	public static IExtensionContext context;
	
}
