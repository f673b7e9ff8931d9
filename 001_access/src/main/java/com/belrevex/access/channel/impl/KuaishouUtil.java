/*
 * Reports game events to the Kuaishou TurboAgent SDK after initializing it from the local config
 * values ksSdkId, ksAppName, ksDataChannel and ksDebug. init checks READ_PHONE_STATE through
 * PermissionUtil and initializes at once when that check passes; otherwise the host Activity must
 * forward its permission result to onRequestPermissionsResult, which initializes whether the user
 * granted or denied. The static isInit flag is set only when TurboAgent.init completes without
 * throwing, and it gates every reporting method, so events sent before a successful init are
 * logged and dropped. LocalRegister hooks a callback into AccessDataMgr that maps role creation,
 * level-up, login and payment data onto those reporting methods.
 */
package com.belrevex.access.channel.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.access.platform.library.AccessDataMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.model.AdType;
import com.access.platform.library.model.DataType;
import com.alibaba.fastjson.JSON;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.SPUtils;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;
import java.util.Map;

public class KuaishouUtil {

    private static final String TAG = "KuaiShou---";
    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private static final int mRequestCode = 10001;//申请预读取权限的code
    /**
     * Assigned in init just before the permission check and used as the SharedPreferences key when
     * a denial is recorded; it stays null if init returned early for missing config.
     */
    private static String mPermission;
    /**
     * Static and never reset here, so once true it stays true for the process lifetime.
     */
    private static boolean isInit = false;

    public static void init(Context context) {
        String kuaishouAppId = AccessFetchMgr.fetchInstance().LocalConfigVal("ksSdkId");
        String kuaishouAppName = AccessFetchMgr.fetchInstance().LocalConfigVal("ksAppName");
        // Missing id or name skips initialization and no permission is requested. initKuaishou is
        // public and, when called directly, only defaults the name and does not check the id.
        if (TextUtils.isEmpty(kuaishouAppId) || TextUtils.isEmpty(kuaishouAppName)) {
            return;
        }

        //这里提早判断权限是否ok.
        mPermission = Manifest.permission.READ_PHONE_STATE;
        // A false result means a system permission dialog was requested, so initialization waits
        // for onRequestPermissionsResult.
        boolean hasPermission = PermissionUtil.getInstance().checkPermission(context, mPermission, mRequestCode);
        if (hasPermission) {
            initKuaishou(context);
        }
    }

    /***
     * 权限申请结果，在activity回调中调用
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(final Context context, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        Logger.data("kuaishou---", "权限回调" + requestCode);
        if (requestCode == mRequestCode) {
            // An empty grantResults array, such as from an interrupted request, takes the denial
            // branch. That branch stores a true status so that later checkPermission calls return
            // true without asking again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //已经有权限了.
                initKuaishou(context);
            } else {
                // 被拒绝后记下状态，不再重复申请，仍然初始化
                SPUtils.getInstance().setStatus(mPermission, true);
                Logger.data("kuaishou---", "权限回调" + requestCode);
                Logger.data("kuaishou---", "拒绝授权! requestCode:" + requestCode + ",permission:" + mPermission);
                initKuaishou(context);
            }
        }
    }

    /**
     * Reads the config again itself, because it is reached both from init and from the permission
     * callback, which carries no config.
     */
    public static void initKuaishou(Context context) {
        String kuaishouAppId = AccessFetchMgr.fetchInstance().LocalConfigVal("ksSdkId");
        String kuaishouAppName = AccessFetchMgr.fetchInstance().LocalConfigVal("ksAppName");
        if (TextUtils.isEmpty(kuaishouAppName)) {
            kuaishouAppName = "TEST";
        }
        String kuaishouDataChannel = AccessFetchMgr.fetchInstance().LocalConfigVal("ksDataChannel");

        // Debug is enabled when ksDebug is missing, empty or any value other than "0"; for example
        // "1" or "false" both enable it.
        String kuaishouDebug = AccessFetchMgr.fetchInstance().LocalConfigVal("ksDebug");
        // Any exception from building the config or from TurboAgent.init is only logged and leaves
        // isInit false, which turns every later report into a logged no-op.
        try {
            TurboConfig config = TurboConfig.TurboConfigBuilder
                    .create(context)
                    .setAppId(kuaishouAppId)  // 设置appid，必填
                    .setAppName(kuaishouAppName)  // 设置appname，必填
                    .setAppChannel(kuaishouDataChannel)   // 设置渠道，非必填
                    .setEnableDebug((TextUtils.isEmpty(kuaishouDebug) || !kuaishouDebug.equals("0"))) // 配置ksDebug为"0"时关闭调试
                    .build();

            TurboAgent.init(config);
            isInit = true;
            Logger.data(TAG, "kuaishou init end--------");
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:"+e.getMessage());
        }
        // Runs even after a failed init, in which case it only logs that the SDK is not
        // initialized.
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
            Logger.data(TAG, "Kuaishou---------------Exception:"+e.getMessage());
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
            Logger.data(TAG, "Kuaishou---------------Exception:"+e.getMessage());
        }
    }

    /**
     * LocalRegister passes the amount in whole yuan, converted from a price in fen.
     */
    public static void onPay(int amount) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onPay(amount);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:"+e.getMessage());
        }
    }

    public static void onGameCreateRole(String rolename) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onGameCreateRole(rolename);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:"+e.getMessage());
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
            Logger.data(TAG, "Kuaishou---------------Exception:"+e.getMessage());
        }
    }

    /**
     * The context is cast to Activity; a non-Activity context throws ClassCastException inside the
     * try and is only logged.
     */
    public static void onResume(Context context) {
        if (!isInit) {
            Logger.data(TAG, "kuaishou not init or not open");
            return;
        }
        try {
            TurboAgent.onPageResume((Activity) context);
        } catch (Exception e) {
            Logger.data(TAG, "Kuaishou---------------Exception:"+e.getMessage());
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
            Logger.data(TAG, "Kuaishou---------------Exception:"+e.getMessage());
        }
    }

    public static void LocalRegister() {
        // The callback runs for each data item dispatched for AdType.KUAISHOU. The outer try
        // catches every exception, so one malformed item is logged and skipped instead of escaping
        // the callback.
        AccessDataMgr.dataInstance().Register(AdType.KUAISHOU, data -> {
            try {
                Logger.data(TAG, "game send kuaishou data:" + JSON.toJSONString(data));
                boolean isBaseEvent = data.isBaseEvent();
                if (isBaseEvent) {
                    Map<String, Object> EventMap = new HashMap<>();
                    EventMap.put("af_success", true);
                    if (data.getAction() == DataType.CreateRole) {

                        onGameCreateRole(data.getRoleId());

                    } else if (data.getAction() == DataType.LevelUp) {
                        // The level defaults to 0, so "12" reports 12, while "" or "12a" reports
                        // 0.
                        int roleLevel = 0;
                        try {
                            String roleLvl = data.getRoleLevel();
                            if (!TextUtils.isEmpty(roleLvl)) {
                                roleLevel = Integer.parseInt(roleLvl);
                            }
                        } catch (Exception e) {
                            // 等级无法解析时按0上报
                            roleLevel = 0;
                        }
                        onGameUpgradeRole(roleLevel);
                    }
                } else {
                    boolean resultIsSuccess = data.isResult();
                    String actionTyep = data.getExtendAction();
                    // A null extend action throws NullPointerException here, which the outer catch
                    // logs, dropping the event.
                    if (actionTyep.equals("login")) {


                        // A "login" action is reported as a Kuaishou registration whatever the
                        // value of isResult.
                        onRegister();
                    } else if (actionTyep.equals("payment")) {
                        // 传入的价格单位是分
                        int price = 0;
                        // A null or empty price reports a payment of 0.
                        if (!TextUtils.isEmpty(data.getPrice())) {
                            // The division truncates to whole yuan, e.g. 199 fen becomes 1 and
                            // 99 becomes 0. A non-numeric price throws and the event is dropped by
                            // the outer catch.
                            price = (int) (Double.parseDouble(data.getPrice()) / 100);
                        }
                        onPay(price);
                    }
                }
            } catch (Exception e) {
                Logger.e("kauishou send data Exception:" + e.getMessage());
            }

        });
    }
}
