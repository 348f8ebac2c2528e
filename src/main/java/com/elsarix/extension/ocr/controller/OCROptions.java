package com.elsarix.extension.ocr.controller;

/**
 * What to recognise: the language (e.g. "eng"), the characters to allow or refuse (empty for all)
 * and the folder holding the language's trained data.
 */
public class OCROptions
{
	public String language = "eng";
	public String whitelist = "";
	public String blacklist = "";
	/**
	 * Passed to Init exactly as it stands, including when empty.
	 */
	public String dataPath = "";
}
