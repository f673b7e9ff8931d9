package com.belrevex.access.open.fastaccess.channel;

/**
 * Process-wide settings of the SDK screens.
 */
public class GlobalConfig {
    /** The screens' theme name; set from the local config value "uiType" when the config loads. */
    public static String uiType = "";
}
