package com.belrevex.access.open.fastaccess.interf;

/**
 * The game's listener for deep links that opened the app.
 */
public interface HLDeepLinkListener {
    void deepLinkSuccess(String content);
}
