/*
 * Bit flags for screen edges, combined with OR; for example, TOP|BOTTOM = 5.
 */
package com.elsarix.extension.systemgestures.controller;

public class ScreenEdges 
{
	public static final int NONE		= 0;
	public static final int LEFT		= 2;
	public static final int RIGHT		= 8;
	public static final int TOP			= 1;
	public static final int BOTTOM		= 4;
}
