/*
 * Exposes org.json's JSONObject.wrap through a static helper.
 */
package com.elsarix.extension.ocr.utils;

import org.json.JSONObject;

public class JSONObjectCompat
{
    static public Object wrap (Object o) {
        return JSONObject.wrap(o);
    }
}
