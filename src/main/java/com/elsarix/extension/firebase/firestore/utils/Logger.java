/*
 * Forwards debug and info messages to LogUtil under the Firestore extension's ID, passing the
 * caller's name, format string and replacements unchanged.
 */
package com.elsarix.extension.firebase.firestore.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.firebase.firestore.Firestore;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( Firestore.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( Firestore.ID, name, message, replacements );
    }

}
