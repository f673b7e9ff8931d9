// Stand-in for the overseas SDK's global config: the bind listeners the game registers.
package com.belrevex.oversea;

import com.belrevex.oversea.listener.BindListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps one listener per action; the channel looks them up when the platform reports a bind. */
public final class GlobalCfg {
    public static final GlobalCfg INSTANCE = new GlobalCfg();

    /** The notices a listener can be registered for. */
    public enum ActionType { BIND, BIND_ACCOUNT_ID }

    private final Map<ActionType, BindListener> listeners = new ConcurrentHashMap<>();

    private GlobalCfg() {
    }

    /** Registers the game's listener for an action; null removes it. */
    public void setListener(ActionType type, BindListener listener) {
        if (listener == null) {
            listeners.remove(type);
        } else {
            listeners.put(type, listener);
        }
    }

    public BindListener getListener(ActionType type) {
        return listeners.get(type);
    }
}
