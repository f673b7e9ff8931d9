package com.access.platform.library;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Stand-in for the platform core's device storage: one JSON file in the app's files dir
 * (access_platform_state.json) holding the udid, "users" (uid -> passport, password, token, bound
 * types, realName, saved, time), "ids" (sign-in id such as phone:&lt;n&gt; -> uid) and "adData".
 * Until SetCfg names the file the state lives in memory only.
 */
final class Store {
    static final String TAG = "AccessPlatform";
    static final String FILE = "access_platform_state.json";

    private static File file;
    private static JSONObject state = new JSONObject();

    private Store() {
    }

    static synchronized void load(File f) {
        if (f.equals(file)) return;
        file = f;
        try {
            state = f.exists() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        } catch (IOException | JSONException e) {
            Log.w(TAG, "state " + f + " unreadable, starting empty: " + e);
            state = new JSONObject();
        }
        udid();
    }

    static synchronized void save() {
        if (file == null) return;
        try {
            Files.write(file.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "cannot save state to " + file + ": " + e);
        }
    }

    /** The device id, made once and kept. */
    static synchronized String udid() {
        String udid = state.optString("udid");
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            put(state, "udid", udid);
            save();
        }
        return udid;
    }

    /** A top-level object of the state, made when missing. */
    static synchronized JSONObject obj(String name) {
        JSONObject o = state.optJSONObject(name);
        if (o == null) {
            o = new JSONObject();
            put(state, name, o);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
