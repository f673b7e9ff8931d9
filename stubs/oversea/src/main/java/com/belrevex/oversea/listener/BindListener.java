// Stand-in for the overseas SDK's bind-listener base type (what GlobalCfg keeps per action).
package com.belrevex.oversea.listener;

/** A listener the game registers with {@link com.belrevex.oversea.GlobalCfg}. */
public interface BindListener {
}
