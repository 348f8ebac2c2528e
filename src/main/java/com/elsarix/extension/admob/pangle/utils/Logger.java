package com.elsarix.extension.admob.pangle.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.admob.pangle.Pangle;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( Pangle.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( Pangle.ID, name, message, replacements );
    }

}
