package com.belrevex.access.open.fastaccess.interf;

import com.belrevex.access.open.fastaccess.channel.result.LoginResult;

/**
 * The game's listener for login and logout.
 */
public interface HLAccountListener {
    void onLoginSuccess(LoginResult result);

    void onLoginFailed(String reason);

    void onLogout(Object... objects);
}
