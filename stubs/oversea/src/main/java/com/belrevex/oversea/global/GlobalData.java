// Stand-in for the overseas SDK's shared data: values the channel publishes for the plugins.
package com.belrevex.oversea.global;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Process-wide key/value store (keys in {@link GlobalType}). */
public final class GlobalData {
    private static final GlobalData INSTANCE = new GlobalData();
    private final Map<String, String> general = new ConcurrentHashMap<>();

    private GlobalData() {
    }

    public static GlobalData getInstance() {
        return INSTANCE;
    }

    /** Stores a value; a null value removes the key. */
    public void putGeneral(String key, String value) {
        if (value == null) {
            general.remove(key);
        } else {
            general.put(key, value);
        }
    }

    public String getGeneral(String key) {
        return general.get(key);
    }
}
