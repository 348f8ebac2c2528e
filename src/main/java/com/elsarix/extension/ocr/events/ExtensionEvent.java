/*
 * Defines the status-event code under which the extension reports errors.
 */
package com.elsarix.extension.ocr.events;

public class ExtensionEvent
{
	public static String ERROR				= "extension:error";
}
