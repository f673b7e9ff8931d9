/*
 * Callback contract through which the account SDK reports init, login and logout outcomes to the
 * host.
 */
package com.belrevex.access.account.interf;

import com.belrevex.access.account.model.HLLoginResult;

public interface HLAccountListener {


    void onInitSuccess();

    void onInitFailed();

    void onLoginSuccess(HLLoginResult result);

    void onLoginFailed(String errorMsg);

    void onLogout(Object... results);

}
