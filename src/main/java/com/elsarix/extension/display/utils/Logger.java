/*
 * Forwards debug and info messages, with their format replacements, to LogUtil under the Display
 * extension's ID, so every log line from this extension shares one identifier.
 */
package com.elsarix.extension.display.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.display.Display;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( Display.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( Display.ID, name, message, replacements );
    }

}
