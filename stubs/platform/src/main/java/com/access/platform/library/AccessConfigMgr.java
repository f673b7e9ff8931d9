package com.access.platform.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.access.platform.library.model.notify.CoreNotify;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform core's configuration manager (the core and its server cannot be had).
 * SetCfg reads the app's assets/access_config.json, laid out as:
 * <pre>
 * { "localConfig":   { "afDevKey": "...", "adChannel": "...", ... },   LocalConfigVal
 *   "localization":  { "enterGame": "...", ... },                      LocalizationDes
 *   "serverDynamic": { "userCenterUrl": "...", "payWebUrl": "...", ... }, ServerDynamicVal
 *   "authTypes": ["qq", "weChat", "tap", "pgs"],                       AuthType
 *   "payTypes": ["WxPay", "AliPay"],                                   PayType (PayType names)
 *   "walletGoods": [{"productId", "price", "currency", "productName", "productDesc", "showTag"}],
 *   "storeProducts": [{"productId", "price", "currency", "title"}] }   read by the store stand-ins
 * </pre>
 * Missing keys answer "" (lists: empty). The Context comes from SetContext, else from the
 * process's Application. The state file goes into sandboxPath (else the Context's files dir).
 */
public class AccessConfigMgr {
    public static final String CONFIG = "access_config.json";
    private static final AccessConfigMgr INSTANCE = new AccessConfigMgr();

    private Context context;
    private CoreNotify notify;
    private JSONObject config;
    private Boolean pendingOk;
    private String pendingMsg;

    public static AccessConfigMgr cfgInstance() {
        return INSTANCE;
    }

    /** Hands the core the app's Context (for the assets); call before SetCfg. */
    public synchronized void SetContext(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Registers the framework's callback sink; an InitResult made before it is delivered now. */
    public void SetNotify(CoreNotify notify) {
        Boolean ok;
        String msg;
        synchronized (this) {
            this.notify = notify;
            ok = pendingOk;
            msg = pendingMsg;
            pendingOk = null;
        }
        if (ok != null && notify != null) notify.InitResult(ok, msg);
    }

    /** The registered sink, null while none is. */
    public synchronized CoreNotify GetNotify() {
        return notify;
    }

    /** Loads the config and the saved state, then answers InitResult; the first good load sends "open_app". */
    public void SetCfg(String sandboxPath, String resPath, boolean debug) {
        boolean ok;
        String msg;
        synchronized (this) {
            try {
                Context ctx = context();
                if (ctx == null) throw new IOException("no Context (SetContext not called)");
                try (InputStream in = ctx.getAssets().open(CONFIG)) {
                    config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                File dir = TextUtils.isEmpty(sandboxPath) ? ctx.getFilesDir() : new File(sandboxPath);
                Store.load(new File(dir, Store.FILE));
                ok = true;
                msg = "config loaded from assets/" + CONFIG;
            } catch (IOException | JSONException e) {
                ok = false;
                msg = "cannot load assets/" + CONFIG + ": " + e.getMessage();
            }
        }
        Log.i(Store.TAG, "SetCfg(" + sandboxPath + ", " + resPath + ", debug=" + debug + "): " + msg);
        CoreNotify n;
        synchronized (this) {
            n = notify;
            if (n == null) {
                pendingOk = ok;
                pendingMsg = msg;
            }
        }
        if (n != null) n.InitResult(ok, msg);
        if (ok) AccessDataMgr.dataInstance().openApp();
    }

    synchronized boolean loaded() {
        return config != null;
    }

    /** The framework's sink, or one that only logs while none is registered. */
    synchronized CoreNotify sink() {
        if (notify != null) return notify;
        return (CoreNotify) Proxy.newProxyInstance(CoreNotify.class.getClassLoader(), new Class<?>[]{CoreNotify.class},
                (proxy, method, args) -> {
                    Log.w(Store.TAG, "no CoreNotify registered, dropped " + method.getName());
                    return null;
                });
    }

    synchronized String value(String section, String key) {
        JSONObject s = config == null ? null : config.optJSONObject(section);
        return s == null ? "" : s.optString(key, "");
    }

    synchronized List<String> strings(String section) {
        List<String> list = new ArrayList<>();
        JSONArray a = config == null ? null : config.optJSONArray(section);
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optString(i));
        return list;
    }

    synchronized List<Map<String, String>> maps(String section) {
        List<Map<String, String>> list = new ArrayList<>();
        JSONArray a = config == null ? null : config.optJSONArray(section);
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o == null) continue;
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, o.optString(key));
            }
            list.add(map);
        }
        return list;
    }

    private Context context() {
        if (context != null) return context;
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
