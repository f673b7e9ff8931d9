package com.belrevex.access.open.fastaccess.interf;

/**
 * The game's listener for a share.
 */
public interface HLShareListener {
    void onShareSuccess();

    void onShareFailed(String reason);
}
