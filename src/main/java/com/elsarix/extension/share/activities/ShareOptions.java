package com.elsarix.extension.share.activities;

import android.graphics.Rect;

/**
 * How a share is presented; the defaults share through the system chooser.
 */
public class ShareOptions
{
	public String title = "";
	public boolean autoScale = true;
	public boolean useChooser = true;
	/**
	 * A non-empty package name sends the share to that app and skips the chooser.
	 */
	public String packageName = null;
	public boolean cacheBitmapInternally = false;
	public Rect position = null;
}
