/*
 * Debug and info logging helpers that tag every line with the extension's ID, so callers pass only
 * a source name, a message and its replacement values.
 */
package com.elsarix.extension.admob.facebookaudience.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.admob.facebookaudience.FacebookAudience;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( FacebookAudience.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( FacebookAudience.ID, name, message, replacements );
    }

}
