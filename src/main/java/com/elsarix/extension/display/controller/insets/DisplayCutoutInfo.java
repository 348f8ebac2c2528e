package com.elsarix.extension.display.controller.insets;

import android.graphics.Rect;
import android.view.DisplayCutout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The display cutout as ActionScript reads it: the safe insets and the bounding rects; all zero
 * and no rects when the display has no cutout.
 */
public class DisplayCutoutInfo
{
	private final DisplayCutout _cutout;


	public DisplayCutoutInfo( DisplayCutout cutout )
	{
		_cutout = cutout;
	}


	/**
	 * All keys are always written; with a null cutout every inset is 0 and boundingRects is an
	 * empty array.
	 */
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put( "safeInsetLeft", _cutout == null ? 0 : _cutout.getSafeInsetLeft() );
		json.put( "safeInsetTop", _cutout == null ? 0 : _cutout.getSafeInsetTop() );
		json.put( "safeInsetRight", _cutout == null ? 0 : _cutout.getSafeInsetRight() );
		json.put( "safeInsetBottom", _cutout == null ? 0 : _cutout.getSafeInsetBottom() );
		JSONArray rects = new JSONArray();
		if (_cutout != null)
		{
			for (Rect r : _cutout.getBoundingRects())
			{
				JSONObject rect = new JSONObject();
				// Each rect is sent as x, y, width and height rather than as its four edges; e.g.
				// left 400 and right 680 give a width of 280.
				rect.put( "x", r.left );
				rect.put( "y", r.top );
				rect.put( "width", r.width() );
				rect.put( "height", r.height() );
				rects.put( rect );
			}
		}
		json.put( "boundingRects", rects );
		return json;
	}
}
