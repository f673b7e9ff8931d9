package com.access.platform.library;

import android.util.Log;

import com.access.platform.library.model.DataType;
import com.access.platform.library.model.MethodInvoke;
import com.access.platform.library.model.ReportAdType;
import com.access.platform.library.model.SdkViewFlag;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the platform core's runtime hooks: game calls, app status and open SDK screens are
 * recorded and logged; dialogs are closed through the framework's sink.
 */
public class AccessDynamicMgr {
    private static final AccessDynamicMgr INSTANCE = new AccessDynamicMgr();

    private final Set<SdkViewFlag> openViews = new LinkedHashSet<>();
    private MethodInvoke lastInvoke;
    private com.access.platform.library.model.AppStatus appStatus;

    public static AccessDynamicMgr dynamicInstance() {
        return INSTANCE;
    }

    /** Records the game call; M_LOGOUT also drops a session the platform still holds. */
    public void GameInvoke(MethodInvoke method) {
        synchronized (this) {
            lastInvoke = method;
        }
        Log.i(Store.TAG, "GameInvoke " + method);
        if (method == MethodInvoke.M_LOGOUT) AccessUserMgr.userInstance().endSession();
    }

    /** Records the status; TERMINATE sends the "exit" data event. */
    public void AppStatus(com.access.platform.library.model.AppStatus status) {
        synchronized (this) {
            appStatus = status;
        }
        Log.i(Store.TAG, "AppStatus " + status + " (last game call " + lastInvoke + ")");
        if (status == com.access.platform.library.model.AppStatus.TERMINATE) {
            AccessDataMgr.dataInstance().dispatch(DataType.CUSTOMER_ACTION, "exit", true, new HashMap<>());
        }
    }

    public synchronized void OpenView(SdkViewFlag flag) {
        openViews.add(flag);
        Log.i(Store.TAG, "OpenView " + flag + ", open: " + openViews);
    }

    public synchronized void CloseView(SdkViewFlag flag) {
        openViews.remove(flag);
        Log.i(Store.TAG, "CloseView " + flag + ", open: " + openViews + ", app " + appStatus);
    }

    /** The SDK screens are done: CloseDialog(false). */
    public void FinishDialog() {
        AccessConfigMgr.cfgInstance().sink().CloseDialog(false);
    }

    /** The player cancelled the SDK screens: CloseDialog(true). */
    public void CancelDialog() {
        AccessConfigMgr.cfgInstance().sink().CloseDialog(true);
    }

    /** Drops a saved account from this device's list. */
    public void RemoveAccount(long uid) {
        AccessUserMgr.userInstance().removeAccount(uid);
        Log.i(Store.TAG, "RemoveAccount " + uid);
    }

    /** Stores an advertising id in the device state. */
    public void UpdateAdData(ReportAdType type, String id) {
        synchronized (Store.class) {
            Store.put(Store.obj("adData"), type.name(), id);
            Store.save();
        }
        Log.i(Store.TAG, "UpdateAdData " + type + " = " + id);
    }
}
