/*
 * Passes debug and info messages, with their format replacements, to LogUtil, putting Share.ID
 * ahead of the caller's name on each line.
 */
package com.elsarix.extension.share.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.share.Share;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( Share.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( Share.ID, name, message, replacements );
    }

}
