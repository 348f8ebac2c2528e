package com.elsarix.extension.admob.digitalturbine.utils;

import com.elsarix.core.utils.LogUtil;

public class Logger
{

    /**
     * Every message goes out under one fixed tag, so entries from all classes can be filtered
     * together.
     */
    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( "com.elsarix.admob.DigitalTurbine", name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( "com.elsarix.admob.DigitalTurbine", name, message, replacements );
    }

}
