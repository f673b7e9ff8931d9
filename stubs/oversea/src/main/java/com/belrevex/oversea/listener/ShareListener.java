// Stand-in for the overseas SDK's share result listener.
package com.belrevex.oversea.listener;

/** Result of one Facebook share. */
public interface ShareListener {
    void onFailed(String msg);

    void onCancel();

    void onSuccess();
}
