/*
 * Forwards debug and info messages to LogUtil under the Recaptcha extension's ID, passing the
 * caller's name, format string and replacements unchanged.
 */
package com.elsarix.extension.recaptcha.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.recaptcha.Recaptcha;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( Recaptcha.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( Recaptcha.ID, name, message, replacements );
    }

}
