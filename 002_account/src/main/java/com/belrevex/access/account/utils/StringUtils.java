package com.belrevex.access.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.access.platform.library.AccessFetchMgr;
import com.belrevex.access.open.fastaccess.utils.AppUtils;

import java.util.regex.Pattern;

/**
 * Input rules of the account screens and their texts.
 */
public class StringUtils {

    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** An SMS verification code: 4 to 6 digits. */
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
    /** An account name: 4 to 20 letters, digits or underscores. */
    private static final Pattern PASSPORT = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
    /** A password: 6 to 20 characters without spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    public static boolean isPhoneNum(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    public static boolean isValidateCode(String str) {
        return str != null && CODE.matcher(str).matches();
    }

    public static boolean isPassport(String str) {
        return str != null && PASSPORT.matcher(str).matches();
    }

    public static boolean isPassword(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }

    /**
     * The platform's localized text for the key; without one, the string resource of that name
     * (res/values/strings.xml), else an empty string.
     */
    public static String getString(String key) {
        String text = AccessFetchMgr.fetchInstance().LocalizationDes(key);
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        Context context = AppUtils.getApp();
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
