/*
 * Reports game and payment events to the GDT action SDK, reaching its classes only through
 * reflection, so nothing here refers to them at compile time. init loads the ActionType,
 * ActionUtils and GDTAction classes and calls GDTAction.init. Every report method checks isInit
 * first, and if it is false it logs and returns. LocalRegister subscribes to the GDT channel of
 * AccessDataMgr and sends base and extended events to those report methods. Reflection failures in
 * any call are caught and logged, so a missing SDK class leaves reporting off, with only log
 * messages to show for it.
 */
package com.belrevex.access.channel.impl;

import android.content.Context;
import android.text.TextUtils;

import com.access.platform.library.AccessDataMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.model.AdType;
import com.access.platform.library.model.DataType;
import com.alibaba.fastjson.JSON;
import com.belrevex.access.open.fastaccess.utils.Logger;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class GDTUtil {
    private static final String TAG = "GDT---";
    /**
     * Set only when the reflective init succeeds; it stays false if the config is missing or a GDT
     * class cannot be loaded.
     */
    private static boolean isInit = false;

    /**
     * Raw Class handles that init fills and that every report method uses; they stay null until
     * init has loaded them.
     */
    private static Class ActionType,ActionUtils;
    private static Class GDTAction;

    public static void init(Context context) {
        String appId = AccessFetchMgr.fetchInstance().LocalConfigVal("gdtUserActionSetID");
        String key = AccessFetchMgr.fetchInstance().LocalConfigVal("gdtaApSecretKey");
        String gdtChannelId = AccessFetchMgr.fetchInstance().LocalConfigVal("gdtChannelId");
        AccessFetchMgr.fetchInstance().LocalConfigVal("gdtChannel");
        // Both the user action set id and the secret key are required; the key is masked as *** in
        // the log.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(key)) {
            Logger.i("GDT gdtUserActionSetID:" + appId + " or gdtAppSecretKey:" + (TextUtils.isEmpty(key) ? "" : "***") + ",parameter not configured.");
            return;
        }
        try {
            // Class.forName throws if the GDT SDK is absent, and the Throwable catch below also
            // covers linkage errors, so isInit stays false.
            ActionType=Class.forName("com.qq.gdt.action.ActionType");
            ActionUtils=Class.forName("com.qq.gdt.action.ActionUtils");
            GDTAction=Class.forName("com.qq.gdt.action.GDTAction");
            // The channel id picks the overload: the three-argument init when it is empty, and the
            // four-argument init with the id appended otherwise.
            if (TextUtils.isEmpty(gdtChannelId)) {
                Method method=GDTAction.getMethod("init",Context.class, String.class, String.class);
                method.invoke(null,context, appId, key);
            } else {
                Method method=GDTAction.getMethod("init",Context.class, String.class, String.class,String.class);
                method.invoke(null,context, appId, key, gdtChannelId);
            }
            isInit = true;
            Logger.data(TAG,"GDT init end-----------------------------");
        } catch (Throwable e) {
            Logger.data(TAG,"GDT -----------init----------------" + e.getMessage());
        }
    }

    /** 付款（cashier）
     * @param itemId  商品ID  在 Cashier 时使用
     * @param item_name  商品名称
     * @param item_numbers 商品数量
     */

    public static void openCashier(String itemId,String item_name,int item_numbers,String currencyType) {
        if (!isInit) {
            Logger.data(TAG, "gdt not init or not open");
            return;
        }
        try {
            // Every run of digits is stripped from the name, so "60 gems" becomes " gems"; a null
            // name throws and is caught below.
            item_name=item_name.replaceAll("\\d+","");
            Method method=ActionUtils.getMethod("onCheckout",String.class, String.class, String.class,int.class, boolean.class,String.class,String.class,boolean.class);
            // An empty itemId falls back to the stripped name, a count below 1 becomes 1, and an
            // empty currency becomes CNY.
            method.invoke(null,item_name, item_name,TextUtils.isEmpty(itemId)?item_name:itemId,item_numbers>0?item_numbers:1,true,item_name,TextUtils.isEmpty(currencyType)?"CNY":currencyType,true);
        } catch (Exception e) {
            Logger.data(TAG,"GDT -----------openCashier----------------" + e.getMessage());
        }
    }

    /**
     * 付款
     * @param price  支付金额
     * @param itemName 商品名称
     * @param isSuccess 此次购买是否成功
     */
    public static void pay(int price,String itemName,boolean isSuccess) {
        if (!isInit) {
            Logger.data(TAG,"gdt not init or not open");
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("success", isSuccess);
            // The price is sent exactly as given, with no unit conversion here.
            param.put("value", price);//注意单位
            param.put("name", itemName);
            param.put("number", 1);//商品数量
            Logger.data(TAG,"GDT:" + param.toString());
            Method method=GDTAction.getMethod("logAction",String.class,JSONObject.class);
            // The PURCHASE action name is read through reflection from a static field of
            // ActionType.
            method.invoke(null,ActionType.getField("PURCHASE").get(null),param);
        } catch (Throwable e) {
            Logger.data(TAG,"GDT ------------pay---------------" + e.getMessage());
        }
    }

    /**
     * 登录（login）
     *
     * @param authType 登录方式
     * @param isSuccess 是否登陆成功
     */
    private static void login(String authType, boolean isSuccess,String userId) {
        if (!isInit) {
            Logger.data(TAG,"gdt not init");
            return;
        }
        try {
            // Reports the login outcome first, then sets the user's unique id on GDTAction.
            Method method=ActionUtils.getMethod("onLogin",String.class,boolean.class);
            method.invoke(null,authType, isSuccess);
            method=GDTAction.getMethod("setUserUniqueId",String.class);
            method.invoke(null,userId);
        } catch (Exception e) {
            Logger.data(TAG,"GDT -----------login----------------" + e.getMessage());
        }
    }

    /**
     * 注册（register）
     *
     * @param authType 账号类型
     * @param isSuccess 是否注册成功
     */
    public static void register(String authType, boolean isSuccess) {
        if (!isInit) {
            Logger.data(TAG,"gdt not init");
            return;
        }
        try {
            if(TextUtils.isEmpty(authType)){
                // An empty auth type is reported as "mobile".
                authType="mobile";
            }
            Method method=ActionUtils.getMethod("onRegister",String.class,boolean.class);
            method.invoke(null,authType, isSuccess);
        } catch (Exception e) {
            Logger.data(TAG,"GDT  ------------register---------------" + e.getMessage());
        }
    }

    /**
     * createRole（角色ID）
     *
     * @param roleId   角色ID
     */
    public static void createRole(String roleId) {
        if (!isInit) {
            Logger.data(TAG,"gdt not init");
            return;
        }
        try {
            Method method=ActionUtils.getMethod("onCreateRole",String.class);
            method.invoke(null,roleId);
        } catch (Exception e) {
            Logger.data(TAG,"GDT -----------createRole----------------" + e.getMessage());
        }
    }

    /**
     * 升级（levelUpate）
     */
    public static void levelUpate(int level) {
        if (!isInit) {
            Logger.data(TAG,"gdt not init");
            return;
        }
        try {
            Method method=ActionUtils.getMethod("onUpdateLevel",int.class);
            method.invoke(null,level);
        } catch (Exception e) {
            Logger.data(TAG,"GDT -----------levelUpate----------------" + e.getMessage());
        }
    }

    public static void customEvent(String customName) {
        if (!isInit) {
            Logger.data(TAG,"gdt not init");
            return;
        }
        try {
            // The custom name is passed directly as the GDT action type.
            Method method=GDTAction.getMethod("logAction",String.class);
            method.invoke(null,customName);
        } catch (Exception e) {
            Logger.data(TAG,"GDT -----------customEvent----------------" + e.getMessage());
        }
    }

    /**
     * 上报广点通 START_APP 启动事件
     */

    public static void launchApp() {
        if (!isInit) {
            Logger.data(TAG,"gdt not init or not open");
            return;
        }
        try {
            Method method=GDTAction.getMethod("logAction",String.class);
            // START_APP is read the same way as PURCHASE, from a static field of ActionType.
            method.invoke(null,ActionType.getField("START_APP").get(null));
        } catch (Exception e) {
            Logger.data(TAG,"GDT -----------launchApp----------exception:" + e.getMessage());
        }
    }

    public static void LocalRegister() {
        AccessDataMgr.dataInstance().Register(AdType.GDT,notifyData -> {
            try {
                Logger.data(TAG,"game send gdt data:" + JSON.toJSONString(notifyData));
                boolean isBaseEvent = notifyData.isBaseEvent();
                if(isBaseEvent){
                    // CreateRole and LevelUp are the only base actions reported; EnterServer and
                    // any other base action are ignored.
                    if(notifyData.getAction()==DataType.CreateRole) {
                        createRole(notifyData.getRoleId());
                    }else if(notifyData.getAction()==DataType.LevelUp) {
                        int level=0;
                        try {
                            String levelStr=notifyData.getRoleLevel();
                            // An empty or non-numeric level is reported as 0: "12" gives 12, while
                            // "abc" gives 0.
                            level= TextUtils.isEmpty(levelStr)?0:Integer.parseInt(levelStr);
                        }catch (Exception e){
                            level=0;
                        }
                        levelUpate(level);
                    }
                }else{
                    boolean result =notifyData.isResult();// 事件结果 true false
                    String extendAction =notifyData.getExtendAction();
                    if(extendAction.equals("login")) {
                        // An extended login is reported to GDT as a register event with the mobile
                        // auth type, not through login.
                        register("mobile",result);
                    }else if(extendAction.equals("payment")) {
                        int price=0;
                        String priceStr= notifyData.getPrice();
                        // The price string is truncated to an int without dividing by 100, unlike
                        // in AppSflyerUtil, so "1999" is sent as 1999 and "19.99" as 19; a
                        // non-numeric price throws to the outer catch, and that purchase is not
                        // reported.
                        price=TextUtils.isEmpty(notifyData.getPrice())?0:(int) Double.parseDouble(priceStr);
                        pay(price,notifyData.getItemName(),result);
                    }else if(extendAction.equals("startpay")) {//openCashier
                        int count=1;
                        // startpay always reports a quantity of 1 to openCashier.
                        openCashier(notifyData.getItemId(),notifyData.getItemName(),count,notifyData.getCurrency());
                    }else if(extendAction.equals("exit")) {
                        // exit is sent as the custom action "EXIT", and any other extended action
                        // is ignored.
                        customEvent("EXIT");
                    }
                }

            } catch (Exception e) {
                // Errors such as a null extendAction are caught and logged per notification.
                Logger.e("GDT send data Exception:" + e.getMessage());
            }
        });
    }
}
