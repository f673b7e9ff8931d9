package com.access.platform.library;

import android.util.Log;

import com.access.platform.library.model.Account;
import com.access.platform.library.model.ChildAccount;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the platform core's query API: answers from the app config and the session. */
public class AccessFetchMgr {
    private static final AccessFetchMgr INSTANCE = new AccessFetchMgr();

    public static AccessFetchMgr fetchInstance() {
        return INSTANCE;
    }

    /** Config "localConfig" value, "" when missing. */
    public String LocalConfigVal(String key) {
        return AccessConfigMgr.cfgInstance().value("localConfig", key);
    }

    /** Config "localization" text, "" when missing. */
    public String LocalizationDes(String key) {
        return AccessConfigMgr.cfgInstance().value("localization", key);
    }

    /** Config "serverDynamic" value, "" when missing. */
    public String ServerDynamicVal(String key) {
        return AccessConfigMgr.cfgInstance().value("serverDynamic", key);
    }

    /** Sign-in types offered ("qq", "weChat", "tap", "pgs"). */
    public List<String> AuthType() {
        return AccessConfigMgr.cfgInstance().strings("authTypes");
    }

    /** Pay types offered, from their names in the config. */
    public List<com.access.platform.library.model.PayType> PayType() {
        List<com.access.platform.library.model.PayType> types = new ArrayList<>();
        for (String name : AccessConfigMgr.cfgInstance().strings("payTypes")) {
            try {
                types.add(com.access.platform.library.model.PayType.valueOf(name));
            } catch (IllegalArgumentException e) {
                Log.w(Store.TAG, "unknown pay type in config: " + name);
            }
        }
        return types;
    }

    /** Saved accounts of this device, newest first. */
    public List<Account> AuthVector() {
        return AccessUserMgr.userInstance().savedAccounts();
    }

    /** Child accounts of the signed-in account; a single null entry when signed out. */
    public List<ChildAccount> AccountChildren() {
        return AccessUserMgr.userInstance().children();
    }

    /** A value of the last order ("webUrl"), "" when none. */
    public String PayExtendInfo(String key) {
        return AccessPayMgr.payInstance().extendInfo(key);
    }

    /** What the signed-in account is bound to. */
    public String BindingDescription() {
        return AccessUserMgr.userInstance().bindingDescription();
    }
}
