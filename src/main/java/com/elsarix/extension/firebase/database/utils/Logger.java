/*
 * Debug and info logging helpers that pass a name, a format message and its replacements to
 * LogUtil, tagged with the extension's Database.ID.
 */
package com.elsarix.extension.firebase.database.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.firebase.database.Database;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( Database.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( Database.ID, name, message, replacements );
    }

}
