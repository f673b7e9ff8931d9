/*
 * Forwards game events to the Kuaishou TurboAgent SDK after setting it up from local config
 * values. init checks that both ksSdkId and ksAppName are set, then asks PermissionUtil for
 * READ_PHONE_STATE. If the permission is already granted it calls initKuaishou at once; otherwise
 * initKuaishou runs later from the permission result callback. initKuaishou builds a TurboConfig,
 * starts the agent and reports app activation. Every reporting method shares the static isInit
 * flag: until init has succeeded it logs and returns, and it logs any SDK exception rather than
 * throwing it.
 */
package com.belrevex.access.datasts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.access.platform.library.AccessDataMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.model.AdType;
import com.access.platform.library.model.DataType;
import com.access.platform.library.model.notify.jni.NotifyData;
import com.alibaba.fastjson.JSON;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.util.PermissionUtil;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;
import java.util.Map;

public class KuaishouUtil {
    /**
     * Set only after TurboAgent.init returns without throwing; every reporting method checks it,
     * and it is never reset.
     */
    private static boolean isInit;
    private static final String TAG = "KuaiShou---";

    public static void init(Context context) {
        String kuaishouAppId = AccessFetchMgr.fetchInstance().LocalConfigVal("ksSdkId");
        String kuaishouAppName = AccessFetchMgr.fetchInstance().LocalConfigVal("ksAppName");
        // Both values are required here; with either missing the SDK is never started and every
        // later report is skipped by the isInit guard.
        if (TextUtils.isEmpty(kuaishouAppId) || TextUtils.isEmpty(kuaishouAppName)) {
            return;
        }
        // PermissionUtil stores request code 10001 and matches it in its result callback, which
        // calls initKuaishou whether the permission is granted or denied; a false return here
        // means initialization waits for that callback.
        boolean requestPermission = PermissionUtil.getInstance().checkPermission(context, Manifest.permission.READ_PHONE_STATE, 10001);
        if (requestPermission) {
            initKuaishou(context);
        }
    }
    public static void initKuaishou(Context context) {
        String kuaishouAppId = AccessFetchMgr.fetchInstance().LocalConfigVal("ksSdkId");
        String kuaishouAppName = AccessFetchMgr.fetchInstance().LocalConfigVal("ksAppName");
        // When reached through init the name is already non-empty, so the TEST fallback only
        // applies when initKuaishou is called directly.
        if (TextUtils.isEmpty(kuaishouAppName)) {
            kuaishouAppName = "TEST";
        }
        String kuaishouDataChannel = AccessFetchMgr.fetchInstance().LocalConfigVal("ksDataChannel");
        String kuaishouDebug = AccessFetchMgr.fetchInstance().LocalConfigVal("ksDebug");

        try {
            // Debug is enabled unless ksDebug is exactly "0": unset gives true, "1" gives true,
            // "0" gives false.
            TurboConfig vivoConfig = TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(kuaishouAppId)
                    .setAppName(kuaishouAppName)
                    .setAppChannel(kuaishouDataChannel)
                    .setEnableDebug(TextUtils.isEmpty(kuaishouDebug) || !kuaishouDebug.equals("0"))
                    .build();
            TurboAgent.init(vivoConfig);
            // Placed after init so that a thrown exception leaves the flag false.
            isInit = true;
            Logger.data(TAG, "kuaishou init end--------");
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
        // Runs even when init threw; in that case its own isInit check logs and returns without
        // reporting.
        onAppActive();
    }

    public static void onAppActive() {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onAppActive();
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }

    public static void onRegister() {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onRegister();
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }

    public static void onPay(int orderAmount) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onPay(orderAmount);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }

    public static void onGameCreateRole(String roleName) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onGameCreateRole(roleName);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }

    public static void onGameUpgradeRole(int level) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onGameUpgradeRole(level);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }

    public static void onResume(Context context) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            // The context is cast to Activity; a non-Activity context throws ClassCastException,
            // which is caught and logged like an SDK failure.
            TurboAgent.onPageResume((Activity) context);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }

    public static void onPause(Context context) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onPagePause((Activity) context);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:" + e.getMessage());
        }
    }

    public static void LocalRegister() {
        // Registers one callback for AdType.KUAISHOU; base events are routed by DataType and other
        // events by the extendAction string, and the outer catch logs any exception so it never
        // reaches the caller.
        AccessDataMgr.dataInstance().Register(
                AdType.KUAISHOU,
                (NotifyData data) -> {
                    try {
                        Logger.data(TAG, "game send kuaishou data:" + JSON.toJSONString(data));
                        boolean bBaseEvent = data.isBaseEvent();
                        if (bBaseEvent) {
                            Map<String, Object> mapObject = new HashMap<>();
                            mapObject.put("af_success", true);
                            // For CreateRole, the value passed to onGameCreateRole is the role id
                            // from the notification.
                            if (data.getAction() == DataType.CreateRole) {
                                //create role
                                onGameCreateRole(data.getRoleId());
                            } else if (data.getAction() == DataType.LevelUp) {
                                // Defaults to 0: an empty level gives 0, and a non-numeric level
                                // throws inside the inner try, is swallowed, and still reports
                                // level 0.
                                int rolel = 0;
                                try {
                                    String roleLevel = data.getRoleLevel();
                                    rolel = TextUtils.isEmpty(roleLevel) ? 0 : Integer.parseInt(roleLevel);
                                } catch (Exception e) {
                                }
                                onGameUpgradeRole(rolel);
                            }
                        } else {
                            boolean result = data.isResult();
                            String extendAction = data.getExtendAction();
                            // A login notification is reported to Kuaishou as a registration.
                            if (extendAction.equals("login")) {
                                onRegister();
                            } else if (extendAction.equals("payment")) {
                                // Price is divided by 100 and truncated, so "1999" reports
                                // 19 and "50" reports 0; a non-numeric price throws, the outer
                                // catch logs it, and no payment is reported.
                                int money = TextUtils.isEmpty(data.getPrice()) ? 0 : (int) (Double.parseDouble(data.getPrice()) / 100);
                                onPay(money);
                            }
                        }
                    } catch (Exception e) {
                        Logger.e("kauishou send data Exception:"+e.getMessage());
                    }
                });
    }
}
