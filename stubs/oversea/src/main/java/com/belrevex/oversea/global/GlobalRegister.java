// Stand-in for the overseas SDK's plugin registry: finds the plugin stand-ins by their interface.
package com.belrevex.oversea.global;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plugin for {@code api.IName} is the class {@code plugin.NamePlugin}, looked up by name (so a build
 * may leave a plugin out) and made once.
 */
public final class GlobalRegister {
    private static final GlobalRegister INSTANCE = new GlobalRegister();
    private final Map<Class<?>, Object> plugins = new ConcurrentHashMap<>();

    private GlobalRegister() {
    }

    public static GlobalRegister getInstance() {
        return INSTANCE;
    }

    /** The plugin implementing {@code api}, or null when none is present. */
    public Object findSubscribe(Class<?> api) {
        return plugins.computeIfAbsent(api, type -> {
            String name = "com.belrevex.oversea.plugin." + type.getSimpleName().substring(1) + "Plugin";
            try {
                Object plugin = Class.forName(name).getConstructor().newInstance();
                return type.isInstance(plugin) ? plugin : null;
            } catch (ReflectiveOperationException e) {
                Log.w("GlobalRegister", "no plugin for " + type.getName());
                return null;
            }
        });
    }
}
