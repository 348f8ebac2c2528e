/*
 * Debug and info logging helpers that prefix every line with the Mintegral extension ID, so
 * callers give only a source name and a formatted message.
 */
package com.elsarix.extension.admob.mintegral.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.admob.mintegral.Mintegral;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( Mintegral.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( Mintegral.ID, name, message, replacements );
    }

}
