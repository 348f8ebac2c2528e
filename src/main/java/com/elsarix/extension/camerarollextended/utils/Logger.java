/*
 * Forwards debug and info messages to LogUtil, tagging each with the CameraRollExtended
 * identifier, so callers pass only a name, a message and format replacements.
 */
package com.elsarix.extension.camerarollextended.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.camerarollextended.CameraRollExtended;

public class Logger
{

    public static void d( String name, String message, Object ... replacements )
    {
        LogUtil.d( CameraRollExtended.ID, name, message, replacements );
    }

    public static void i( String name, String message, Object ... replacements )
    {
        LogUtil.i( CameraRollExtended.ID, name, message, replacements );
    }

}
