/*
 * Debug and info logging that passes each message and its format replacements to LogUtil under the
 * share extension's ID, so every line carries that tag.
 */
package com.elsarix.extension.facebook.share.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.facebook.share.FacebookShare;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( FacebookShare.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( FacebookShare.ID, name, message, replacements );
    }

}
