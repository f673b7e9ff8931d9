package com.access.platform.library;

import android.util.Log;

import com.access.platform.library.model.AdType;
import com.access.platform.library.model.DataFlag;
import com.access.platform.library.model.DataType;
import com.access.platform.library.model.notify.CoreDataNotify;
import com.access.platform.library.model.notify.jni.NotifyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform core's data dispatch. Game reports (SendData) and the core's own
 * events ("open_app", "login", "startpay", "payment", "logout", "exit") go to every registered
 * notify, each first as NotifyData and then as a map. "open_app" is sent once, at the first good
 * SetCfg, to the notifies registered by then, and to each later one when it registers.
 */
public class AccessDataMgr {
    private static final AccessDataMgr INSTANCE = new AccessDataMgr();

    private final List<CoreDataNotify> notifies = new CopyOnWriteArrayList<>();
    private volatile boolean opened;

    public static AccessDataMgr dataInstance() {
        return INSTANCE;
    }

    public void Register(AdType adType, CoreDataNotify notify) {
        if (notifies.contains(notify)) return;
        notifies.add(notify);
        Log.i(Store.TAG, "data notify registered for " + adType);
        if (opened) deliver(notify, DataType.CUSTOMER_ACTION, "open_app", true, fields(new HashMap<>()));
    }

    /** A game report: the flags' values under their keys; a CUSTOMER_ACTION is named by EXTEND_ACTION. */
    public void SendData(DataType dataType, Map<DataFlag, String> data) {
        Map<String, String> game = new HashMap<>();
        for (Map.Entry<DataFlag, String> e : data.entrySet()) {
            if (e.getValue() != null) game.put(e.getKey().getKey(), e.getValue());
        }
        // A CUSTOMER_ACTION without EXTEND_ACTION reaches the notifies with a null extend action.
        String action = dataType == DataType.CUSTOMER_ACTION ? game.get(DataFlag.EXTEND_ACTION.getKey()) : "";
        Log.i(Store.TAG, "SendData " + dataType + " " + game);
        dispatch(dataType, action, true, game);
    }

    void openApp() {
        if (opened) return;
        opened = true;
        dispatch(DataType.CUSTOMER_ACTION, "open_app", true, new HashMap<>());
    }

    /** One of the core's own events (or a game report) to every notify. */
    void dispatch(DataType type, String extendAction, boolean result, Map<String, String> data) {
        Map<String, String> base = fields(data);
        for (CoreDataNotify notify : notifies) deliver(notify, type, extendAction, result, base);
    }

    /** Adds what every report carries: udid, the signed-in uid, the ad channel of the config. */
    private Map<String, String> fields(Map<String, String> data) {
        Map<String, String> base = new HashMap<>(data);
        base.put("udid", Store.udid());
        long uid = AccessUserMgr.userInstance().currentUid();
        if (uid != 0) base.put("uid", String.valueOf(uid));
        String adChannel = AccessConfigMgr.cfgInstance().value("localConfig", "adChannel");
        if (!adChannel.isEmpty()) base.put("adChannel", adChannel);
        return base;
    }

    private void deliver(CoreDataNotify notify, DataType type, String extendAction, boolean result, Map<String, String> base) {
        try {
            notify.ReportData(new NotifyData(type, extendAction, result, new HashMap<>(base)));
            Map<String, String> map = new HashMap<>(base);
            if (extendAction != null && !extendAction.isEmpty()) map.put("extendAction", extendAction);
            map.put("ACTION", type.getEvent());
            notify.ReportData(map);
        } catch (RuntimeException e) {
            Log.w(Store.TAG, "data notify failed on " + type + "/" + extendAction + ": " + e);
        }
    }
}
