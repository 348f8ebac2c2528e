/*
 * Forwards debug and info log lines to LogUtil, tagging each with DigitalTurbine.ID so callers
 * pass only a name, a format message and its replacement values.
 */
package com.elsarix.extension.admob.digitalturbine.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.admob.digitalturbine.DigitalTurbine;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( DigitalTurbine.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( DigitalTurbine.ID, name, message, replacements );
    }

}
