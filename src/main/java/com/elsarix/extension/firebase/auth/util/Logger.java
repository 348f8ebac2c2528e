/*
 * Debug and info logging that forwards to LogUtil under Auth.ID, so every line carries the auth
 * extension's identifier.
 */
package com.elsarix.extension.firebase.auth.util;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.firebase.auth.Auth;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( Auth.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( Auth.ID, name, message, replacements );
    }

}
