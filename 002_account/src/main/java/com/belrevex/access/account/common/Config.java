package com.belrevex.access.account.common;

/**
 * Account SDK state shared by its screens: one-key login availability and number (set by the
 * Shanyan pre-fetch), whether the phone login screen shows a back button, and the agreement pages
 * (set by {@link HLAccountSDK#init} from the platform's server values).
 */
public class Config {

    /** True once the one-key pre-fetch found the device's number. */
    public static boolean hasShanYanLogin = false;

    /** The masked device number the pre-fetch returned. */
    public static String shanYanPhoneNum = "";

    /** Whether the phone login screen offers a back button (true when reached from another screen). */
    public static boolean showBackBtn = false;

    public static String privacyAgreementUrl = "";

    public static String userAgreementUrl = "";
}
