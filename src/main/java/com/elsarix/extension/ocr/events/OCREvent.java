/*
 * Defines the OCR event codes, and wraps recognised text as a JSON object with a single "text" key
 * for use as an event payload. If building the JSON fails, the exception is handled and an empty
 * string is returned.
 */
package com.elsarix.extension.ocr.events;

import com.elsarix.extension.ocr.utils.Errors;

import org.json.JSONObject;

public class OCREvent
{

	public static final String RECOGNISE = "ocr:recognise";
	public static final String RECOGNISE_ERROR = "ocr:recognise:error";


    public static String formatForEvent(String recognised)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put(
					"text",
					recognised );

			return json.toString();
		}
		catch (Exception e)
		{
			Errors.handleException(e);
		}
		return "";
	}
}
