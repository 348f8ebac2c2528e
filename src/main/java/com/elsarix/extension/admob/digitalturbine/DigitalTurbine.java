package com.elsarix.extension.admob.digitalturbine;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Holds the extension identifiers and the active extension context.
 */
public class DigitalTurbine
{
	/**
	 * The Unity plugin reuses this ID as the UnitySendMessage target, so changing it breaks Unity
	 * event delivery.
	 */
	public static final String ID						= "com.elsarix.admob.DigitalTurbine";
	public static final String IMPLEMENTATION			= "Android";
	public static final String VERSION					= "1.0";
	
	// Extension context
	public static IExtensionContext context;
	
}
