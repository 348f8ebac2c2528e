/*
 * Logs through LogUtil under the extension's ID. Each message is a String.format pattern prefixed
 * with the given name, so d(TAG, "x %s", 1) logs TAG::x 1.
 */
package com.elsarix.extension.admob.applovin.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.admob.applovin.AppLovin;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( AppLovin.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( AppLovin.ID, name, message, replacements );
    }

}
